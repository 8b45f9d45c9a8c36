// Stand-in for the ad service's SDK (not available here). It fetches and shows nothing: caching
// an interstitial succeeds at once when the delegate allows it, showing one marks it as on screen
// and Back dismisses it, each reported to the delegate as the service would.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final String DEFAULT_LOCATION = "Default";
    private static Chartboost shared;

    private ChartboostDelegate delegate;
    private final Set<String> cached = new HashSet<String>();
    private String showing;

    public static Chartboost sharedChartboost() {
        if (shared == null) shared = new Chartboost();
        return shared;
    }

    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
        this.delegate = delegate;
        cached.clear();
        showing = null;
    }

    public void onStart(Activity activity) {}

    /**
     * This stub does nothing here, while the ad service's SDK starts a session with its servers.
     */
    public void startSession() {}

    public void onStop(Activity activity) {}

    public void onDestroy(Activity activity) {
        delegate = null;
    }

    /** Dismisses the interstitial on screen, if any; true when Back was used for it. */
    public boolean onBackPressed() {
        if (showing == null) return false;
        String location = showing;
        showing = null;
        if (delegate != null) delegate.didDismissInterstitial(location);
        return true;
    }

    public boolean hasCachedInterstitial() {
        return cached.contains(DEFAULT_LOCATION);
    }

    public void cacheInterstitial() {
        cacheInterstitial(DEFAULT_LOCATION);
    }

    public void cacheInterstitial(String location) {
        if (delegate == null || !delegate.shouldRequestInterstitial(location)) return;
        cached.add(location);
        delegate.didCacheInterstitial(location);
    }

    public void showInterstitial() {
        if (delegate == null || !cached.contains(DEFAULT_LOCATION)) return;
        if (!delegate.shouldDisplayInterstitial(DEFAULT_LOCATION)) return;
        cached.remove(DEFAULT_LOCATION);
        showing = DEFAULT_LOCATION;
        delegate.didShowInterstitial(DEFAULT_LOCATION);
    }

    public void cacheMoreApps() {
        if (delegate != null && delegate.shouldRequestMoreApps()) delegate.didCacheMoreApps();
    }
}
