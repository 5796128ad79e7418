package com.chartboost.sdk.Libraries;

/** Stand-in for Chartboost: its logging levels. */
public class CBLogging {
    public enum Level {
        ALL
    }
}
