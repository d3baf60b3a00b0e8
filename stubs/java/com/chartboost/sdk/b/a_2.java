// Stand-in for the Chartboost SDK error holder (obfuscated name com.chartboost.sdk.b.a_2): click error and load error enums.
package com.chartboost.sdk.b;

public class a_2 {
    /** Click-record error. */
    public enum a_3 { INTERNAL }

    /** Ad load error. */
    public enum b_2 { INTERNAL, NO_AD_FOUND }
}
