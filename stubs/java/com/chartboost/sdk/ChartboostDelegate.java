// Stand-in for the Chartboost SDK delegate (com.chartboost.sdk.ChartboostDelegate): no-op callbacks.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError.CBClickError;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

public abstract class ChartboostDelegate {
    public void didInitialize() {}
    public boolean shouldRequestInterstitial(String location) { return true; }
    /**
     * The Chartboost class in this stub never calls this, willDisplayInterstitial or
     * didDismissInterstitial, whereas the SDK checks shouldDisplayInterstitial before showing and
     * reports didDismissInterstitial when an ad closes.
     */
    public boolean shouldDisplayInterstitial(String location) { return true; }
    public void didCacheInterstitial(String location) {}
    public void willDisplayInterstitial(String location) {}
    public void didDismissInterstitial(String location) {}
    public void didCloseInterstitial(String location) {}
    public void didClickInterstitial(String location) {}
    public void didDisplayInterstitial(String location) {}
    public boolean shouldDisplayRewardedVideo(String location) { return true; }
    public void didCacheRewardedVideo(String location) {}
    public void didDismissRewardedVideo(String location) {}
    public void didCloseRewardedVideo(String location) {}
    public void didClickRewardedVideo(String location) {}
    public void didDisplayRewardedVideo(String location) {}
    public void willDisplayVideo(String location) {}
    public void didCacheInPlay(String location) {}
    public void didFailToRecordClick(String uri, CBClickError error) {}
    public void didFailToLoadInterstitial(String location, CBImpressionError error) {}
    public void didFailToLoadRewardedVideo(String location, CBImpressionError error) {}
    public void didFailToLoadInPlay(String location, CBImpressionError error) {}
    public void didCompleteRewardedVideo(String location, int reward) {}
}
