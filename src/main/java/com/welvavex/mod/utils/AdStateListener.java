/*
 * Callbacks for when an interstitial ad has loaded or has closed.
 */
package com.welvavex.mod.utils;

public interface AdStateListener {
    public void onAdLoaded();

    public void onAdClosed();
}
