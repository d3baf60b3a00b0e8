// Stand-in for the Chartboost SDK logging holder (obfuscated name com.chartboost.sdk.a.a_2) with its log-level enum.
package com.chartboost.sdk.a;

public class a_2 {
    public enum a_3 { NONE, ALL }
}
