// Stand-in for the Chartboost SDK error holder (com.chartboost.sdk.Model.CBError): click error and load error enums.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBClickError { INTERNAL }

    public enum CBImpressionError { INTERNAL, NO_AD_FOUND }
}
