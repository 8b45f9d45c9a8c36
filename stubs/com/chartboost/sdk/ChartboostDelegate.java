// Stand-in for the ad service's SDK (not available here): the callbacks the game implements.
package com.chartboost.sdk;

public interface ChartboostDelegate {
    boolean shouldRequestInterstitial(String location);
    void didShowInterstitial(String location);
    void didCacheInterstitial(String location);
    boolean shouldDisplayInterstitial(String location);
    void didDismissInterstitial(String location);
    void didFailToLoadInterstitial(String location);
    void didCloseInterstitial(String location);
    void didClickInterstitial(String location);
    boolean shouldRequestInterstitialsInFirstSession();
    void didCacheMoreApps();
    boolean shouldRequestMoreApps();
    boolean shouldDisplayMoreApps();
    void didFailToLoadMoreApps();
    void didShowMoreApps();
    void didCloseMoreApps();
    void didDismissMoreApps();
    void didClickMoreApps();
    void didFailToLoadUrl(String url);
    boolean shouldDisplayLoadingViewForMoreApps();
}
