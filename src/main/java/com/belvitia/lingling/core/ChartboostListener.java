/*
 * Answers every Chartboost query with true, so requests, displays, first-session interstitials and
 * the more-apps loading view are always permitted. Both close and dismiss trigger a new cache
 * request through the activity's chartboost instance, so the next show can find content ready.
 * Failure, show, cache and click callbacks do nothing.
 */
package com.belvitia.lingling.core;

import com.chartboost.sdk.ChartboostDelegate;

/**
 * {@link ChartboostDelegate} that allows every request and display and
 * caches a new interstitial or "more apps" page whenever one is closed
 * or dismissed.
 */
class ChartboostListener implements ChartboostDelegate {

    /**
     * Supplies the chartboost instance that the close and dismiss callbacks ask to cache the next
     * page.
     */
    final LingLingActivity activity;

    ChartboostListener(LingLingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldRequestInterstitial(String location) {
        // The location is ignored, so every placement may be requested.
        return true;
    }

    @Override
    public void didShowInterstitial(String location) {
    }

    @Override
    public void didCacheInterstitial(String location) {
    }

    @Override
    public boolean shouldDisplayInterstitial(String location) {
        return true;
    }

    @Override
    public void didDismissInterstitial(String location) {
        // preload new interstitial
        activity.chartboost.cacheInterstitial(location);
    }

    /**
     * A failed load leaves nothing cached, and this class makes no retry; only a later close or
     * dismiss requests new content.
     */
    @Override
    public void didFailToLoadInterstitial(String location) {
    }

    @Override
    public void didCloseInterstitial(String location) {
        // preload new interstitial
        activity.chartboost.cacheInterstitial(location);
    }

    @Override
    public void didClickInterstitial(String location) {
    }

    @Override
    public boolean shouldRequestInterstitialsInFirstSession() {
        // Also permits interstitials in the very first session.
        return true;
    }

    @Override
    public void didCacheMoreApps() {
    }

    @Override
    public boolean shouldRequestMoreApps() {
        return true;
    }

    @Override
    public boolean shouldDisplayMoreApps() {
        return true;
    }

    @Override
    public void didFailToLoadMoreApps() {
    }

    @Override
    public void didShowMoreApps() {
    }

    @Override
    public void didCloseMoreApps() {
        // preload more apps
        activity.chartboost.cacheMoreApps();
    }

    @Override
    public void didDismissMoreApps() {
        // preload more apps
        activity.chartboost.cacheMoreApps();
    }

    @Override
    public void didClickMoreApps() {
    }

    @Override
    public void didFailToLoadUrl(String url) {
    }

    @Override
    public boolean shouldDisplayLoadingViewForMoreApps() {
        // Lets Chartboost show its loading view while a more-apps page loads.
        return true;
    }
}
