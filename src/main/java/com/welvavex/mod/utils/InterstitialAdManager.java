/*
 * Keeps one interstitial ad loaded and requests the next one after each close, records the load
 * state, and forwards load and close events to a single registered listener. The ad, the listener
 * and the state live in static fields, so every instance shares them, and the instance constructed
 * last supplies the context of the ad.
 */
package com.welvavex.mod.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.welvavex.mod.R;

public class InterstitialAdManager {
    private static InterstitialAd interstitialAd;
    private static AdStateListener listener;

    public static enum AdLoadState {
        LOADING, LOADED, NOTHING
    }

    public static AdLoadState loadState = AdLoadState.NOTHING;

    public InterstitialAdManager(Context ctx) {
        context = ctx;
        initAd(ctx);
    }

    public void loadAd() {
        // A request is skipped while one is in flight, and loadState becomes LOADING only when a
        // request is actually sent.
        if (interstitialAd != null && !interstitialAd.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            loadState = AdLoadState.LOADING;
        }
    }

    Context context;

    public void initAd(Context ctx) {
        // Replaces the shared ad, so a newer instance discards the ad created by an older one.
        interstitialAd = new InterstitialAd(ctx);
        interstitialAd.setAdUnitId(ctx.getString(R.string.ad_id_interstitial));
        loadAd();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loadState = AdLoadState.LOADED;
                super.onAdLoaded();

                if (listener != null)
                    listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadState = AdLoadState.NOTHING;
                super.onAdFailedToLoad(errorCode);
            }

            // After a close the next ad is requested at once, so show() can succeed again later.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadState = AdLoadState.NOTHING;
                loadAd();
                if (listener != null)
                    listener.onAdClosed();
            }
        });

    }

    /**
     * listener is static, so this replaces the listener for every instance; null stops forwarding.
     */
    public void setListener(AdStateListener listener) {
        InterstitialAdManager.listener = listener;
    }

    public boolean isLoaded() {
        return interstitialAd != null ? interstitialAd.isLoaded() : false;
    }

    public boolean isLoading() {
        return interstitialAd != null ? interstitialAd.isLoading() : false;
    }

    public void show() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded())
                interstitialAd.show();
        }
    }

}
