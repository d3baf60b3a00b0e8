package com.welvavex.mod.utils;

import android.content.Context;

import com.google.android.gms.ads.c_2;
import com.welvavex.mod.R;

/**
 * The ad, the listener and loadState are static, so all instances share them. Constructing another
 * manager replaces the ad for every instance.
 */
public class InterstitialAdManager {
    private static com.google.android.gms.ads.h interstitialAd;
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
        // loadState becomes LOADING only when a request is actually sent.
        if (interstitialAd != null && !interstitialAd.b()) {
            c_2 adRequest = new c_2.a_2().a();
            interstitialAd.a(adRequest);
            loadState = AdLoadState.LOADING;
        }
    }

    Context context;

    public void initAd(Context ctx) {
        interstitialAd = new com.google.android.gms.ads.h(ctx);
        interstitialAd.a(ctx.getString(R.string.ad_id_interstitial));
        loadAd();

        interstitialAd.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void a() {
                loadState = AdLoadState.LOADED;
                super.a();

                if (listener != null)
                    listener.onAdLoaded();
            }

            @Override
            public void a(int i) {
                loadState = AdLoadState.NOTHING;
                super.a(i);
            }

            @Override
            public void c() {
                super.c();
                loadState = AdLoadState.NOTHING;
                // In this callback the state resets to NOTHING and a new request starts before the
                // listener is told.
                loadAd();
                if (listener != null)
                    listener.onAdClosed();
            }
        });

    }

    public void setListener(AdStateListener listener) {
        // Stored statically, so this replaces any listener set through another instance. Passing
        // null stops notifications.
        InterstitialAdManager.listener = listener;
    }

    public boolean isLoaded() {
        return interstitialAd != null ? interstitialAd.a() : false;
    }

    public boolean isLoading() {
        return interstitialAd != null ? interstitialAd.b() : false;
    }

    public void show() {
        if (interstitialAd != null) {
            if (interstitialAd.a())
                interstitialAd.c();
        }
    }

}
