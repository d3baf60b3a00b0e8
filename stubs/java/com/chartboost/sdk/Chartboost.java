// Stand-in for the Chartboost SDK entry point (com.chartboost.sdk.Chartboost), written for this app's tests.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<>();
    /** Location of the interstitial now showing, or null. Tests may read (and clear) it. */
    public static String showing;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {}

    public static void setDelegate(ChartboostDelegate d) { delegate = d; }

    public static void setLoggingLevel(CBLogging.Level level) {}

    public static void onCreate(Activity activity) {}
    public static void onStart(Activity activity) {}
    public static void onResume(Activity activity) {}
    public static void onPause(Activity activity) {}
    public static void onStop(Activity activity) {}
    public static void onDestroy(Activity activity) {}

    public static void setShouldPrefetchVideoContent(boolean on) {}
    public static void setShouldRequestInterstitialsInFirstSession(boolean on) {}
    public static void setAutoCacheAds(boolean on) {}

    /** Caches an interstitial: on the main looper, marks it cached and tells the delegate's didCacheInterstitial(). */
    public static void cacheInterstitial(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cached.add(location);
                if (delegate != null) delegate.didCacheInterstitial(location);
            }
        });
    }

    public static boolean hasInterstitial(String location) { return cached.contains(location); }

    /** Shows a cached interstitial right away; the delegate's didDisplayInterstitial() is called. */
    public static void showInterstitial(String location) {
        if (!cached.remove(location)) return;
        showing = location;
        if (delegate != null) delegate.didDisplayInterstitial(location);
    }

    /** Back press: closes the showing interstitial (delegate didCloseInterstitial()) and returns true, else false. */
    public static boolean onBackPressed() {
        if (showing == null) return false;
        String location = showing;
        showing = null;
        if (delegate != null) delegate.didCloseInterstitial(location);
        return true;
    }
}
