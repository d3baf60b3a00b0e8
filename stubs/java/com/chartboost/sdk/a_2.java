// Stand-in for the Chartboost SDK entry point (obfuscated name com.chartboost.sdk.a_2), written for this app's tests.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class a_2 {
    private static b_2 delegate;
    private static final Set<String> cached = new HashSet<>();
    /** Location of the interstitial now showing, or null. Tests may read (and clear) it. */
    public static String showing;

    public static void a(Activity activity, String appId, String appSignature) {}

    public static void a(b_2 d) { delegate = d; }

    public static void a(com.chartboost.sdk.a.a_2.a_3 level) {}

    public static void a(Activity activity) {}
    public static void b(Activity activity) {}
    public static void c(Activity activity) {}
    public static void d(Activity activity) {}
    public static void e(Activity activity) {}
    public static void f(Activity activity) {}

    public static void a(boolean on) {}
    public static void b(boolean on) {}
    public static void c(boolean on) {}

    /** Caches an interstitial: on the main looper, marks it cached and tells the delegate's c(). */
    public static void b(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cached.add(location);
                if (delegate != null) delegate.c(location);
            }
        });
    }

    public static boolean a(String location) { return cached.contains(location); }

    /** Shows a cached interstitial right away; the delegate's h() (displayed) is called. */
    public static void c(String location) {
        if (!cached.remove(location)) return;
        showing = location;
        if (delegate != null) delegate.h(location);
    }

    /** Back press: closes the showing interstitial (delegate f()) and returns true, else false. */
    public static boolean a() {
        if (showing == null) return false;
        String location = showing;
        showing = null;
        if (delegate != null) delegate.f(location);
        return true;
    }
}
