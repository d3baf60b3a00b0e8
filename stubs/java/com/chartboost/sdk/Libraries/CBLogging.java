// Stand-in for the Chartboost SDK logging holder (com.chartboost.sdk.Libraries.CBLogging) with its log-level enum.
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level { NONE, ALL }
}
