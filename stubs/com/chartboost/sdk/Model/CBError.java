package com.chartboost.sdk.Model;

/** Stand-in for Chartboost: why an ad was not served. */
public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
