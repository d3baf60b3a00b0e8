// Stand-in for Google Mobile Ads' interstitial ad (obfuscated name com.google.android.gms.ads.h).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h {
    private final Handler main = new Handler(Looper.getMainLooper());
    private a_2 listener;
    private boolean loading;
    private boolean loaded;

    public h(Context context) {}

    public void a(String adUnitId) {}

    public void a(a_2 l) { listener = l; }

    /** Loads: loading now; on the main looper loading ends, loaded is set and the listener's a() runs. */
    public void a(c_2 request) {
        loading = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                if (listener != null) listener.a();
            }
        });
    }

    public boolean a() { return loaded; }

    public boolean b() { return loading; }

    /** Shows a loaded ad: it is no longer loaded, and the listener's c() (closed) is posted to the main looper. */
    public void c() {
        if (!loaded) return;
        loaded = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.c();
            }
        });
    }
}
