/*
 * Writes error lines to the Android log, under a given tag or the fixed tag.
 */
package net.zallanor.utils;

import android.util.Log;

public class TLog {

    private static final String TAG = "zallaNor";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
