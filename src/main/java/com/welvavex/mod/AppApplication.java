package com.welvavex.mod;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welvavex.mod.utils.InterstitialAdManager;

/**
 * The application: it holds the Volley request queue, the review switch and the ads flag that
 * SplashActivity reads from the config, the shared interstitial manager and the count of shown ads.
 */
public class AppApplication extends Application {
    private static AppApplication instance;
    public static int reviewSwitch;
    public static InterstitialAdManager adManager;
    /**
     * Counts the interstitials shown from the screens; every fourth action may ask for a rating.
     */
    public static int actionCount;
    public int adsEnabled;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        adManager = new InterstitialAdManager(this);
    }

    public static synchronized AppApplication getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
