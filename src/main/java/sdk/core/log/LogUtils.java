/*
 * Writes every line under the one TAG, at debug, info or error level. A caller's tag becomes a
 * prefix of the message rather than the log tag.
 */
package sdk.core.log;

import android.util.Log;

/**
 * The ad SDK's log lines, all under one tag.
 */
public class LogUtils {
    public static final String TAG = "VALRAVAN";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // For example, log("Net", "ok") writes "Net: ok" at info level.
        Log.i(TAG, tag + ": " + msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String msg) {
        Log.d(TAG, msg);
    }
}
