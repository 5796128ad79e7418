package com.brirodex.mobile.sdk;

/**
 * The SDK's version, read by name in Brirodex's static block.
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
}
