package com.elex.chatservice.util;

import android.util.Log;

/** The chat service's log lines. */
public class LogUtil {
	private static final String TAG = "chatservice";

	public static void printException(Exception e) {
		Log.e(TAG, "exception", e);
	}

	public static void printVariables(int level, String tag, String... texts) {
		Log.println(level, tag, String.join(" ", texts));
	}

	/** Logs the calling method's name, then the arguments as name/value pairs. */
	public static void printVariablesWithFuctionName(int level, String tag, Object... namesAndValues) {
		// Index 1 of the stack trace is the method that called this one.
		StringBuilder line = new StringBuilder(new Throwable().getStackTrace()[1].getMethodName());
		// A trailing name without a value is left out.
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			line.append(' ').append(namesAndValues[i]).append('=').append(namesAndValues[i + 1]);
		}
		Log.println(level, tag, line.toString());
	}
}
