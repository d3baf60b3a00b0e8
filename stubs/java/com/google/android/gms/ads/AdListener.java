// Stand-in for Google Mobile Ads' ad listener (com.google.android.gms.ads.AdListener): no-op callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdClosed() {}
}
