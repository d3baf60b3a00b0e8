// Stand-in for the Chartboost SDK delegate (obfuscated name com.chartboost.sdk.b_2): no-op callbacks.
package com.chartboost.sdk;

public abstract class b_2 {
    public void a() {}
    public boolean a(String location) { return true; }
    public boolean b(String location) { return true; }
    public void c(String location) {}
    public void d(String location) {}
    public void e(String location) {}
    public void f(String location) {}
    public void g(String location) {}
    public void h(String location) {}
    public boolean i(String location) { return true; }
    public void j(String location) {}
    public void k(String location) {}
    public void l(String location) {}
    public void m(String location) {}
    public void n(String location) {}
    public void o(String location) {}
    public void p(String location) {}
    public void a(String location, com.chartboost.sdk.b.a_2.a_3 error) {}
    public void a(String location, com.chartboost.sdk.b.a_2.b_2 error) {}
    public void c(String location, com.chartboost.sdk.b.a_2.b_2 error) {}
    public void d(String location, com.chartboost.sdk.b.a_2.b_2 error) {}
    public void a(String location, int reward) {}
}
