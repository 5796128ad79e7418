package net.zallanor.common;

/**
 * Values the host sets when it starts the SDK.
 */
public class Const {

    /** The language the cached translation file holds; also the key of its stored file version. */
    public static String TARGET_LAN = "en";
    /** Screenshots kept per page. */
    public static int SCREENSHOT_CACHE_COUNT = 3;
    public static String APP_KEY = "";
    public static String APP_VERSION = "";
}
