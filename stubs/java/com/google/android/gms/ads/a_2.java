// Stand-in for Google Mobile Ads' ad listener (obfuscated name com.google.android.gms.ads.a_2): no-op callbacks.
package com.google.android.gms.ads;

public abstract class a_2 {
    /** Ad loaded. */
    public void a() {}

    /** Ad failed to load. */
    public void a(int errorCode) {}

    /** Ad closed. */
    public void c() {}
}
