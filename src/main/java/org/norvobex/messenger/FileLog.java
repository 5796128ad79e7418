package org.norvobex.messenger;

import android.util.Log;

/**
 * The chat's log, written to the Android log under one tag.
 */
public class FileLog {
    private static final String TAG = "chatservice";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(Throwable e) {
        // Empty message; the throwable's stack trace carries the detail.
        Log.e(TAG, "", e);
    }

    public static void e(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
