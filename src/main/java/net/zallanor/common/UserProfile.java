package net.zallanor.common;

/**
 * The player the host names; sent with evaluations, samples and logs.
 */
public class UserProfile {

    public static String USER_ID = "";
    public static String USER_TAG = "";
}
