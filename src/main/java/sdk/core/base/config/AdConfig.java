package sdk.core.base.config;

/**
 * The settings the host hands to VALRAVAN.init, read by the request bodies and the plug-ins.
 */
public class AdConfig {
    /**
     * These are static, so every client reads one shared set. All start empty except the version
     * and volume.
     */
    public static String appId = "";
    public static String sdkVersion = "1.0.0";
    /** The app volume handed to the reward plug-ins' init; it must stay a number. */
    public static float volume = 1.0f;
    public static String channelId = "";
    public static String mediaId = "";
    public static String mediaUid = "";
    public static String serverId = "";
    /** The ad server's address, e.g. http://127.0.0.1:8080. */
    public static String host = "";
}
