/*
 * Routes SDK log messages through one process-wide threshold and an optional process-wide
 * listener. Each instance carries only a class name; the v, d, i, w and e overloads all funnel
 * into the private log method, which drops messages below the threshold, prefixes class and method
 * name, then hands the result to the listener or, when none is set, to Android's Log.
 */
package com.brirodex.mobile.sdk.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Logger {

	@NonNull
	private static final String TAG = "UN-SDK";
	private static final String EMPTY = "";
	/**
	 * Shared by every instance; messages with a lower priority are discarded. Starts at VERBOSE,
	 * so everything passes until changed.
	 */
	private static int priorityLevel = Log.VERBOSE;
	@NonNull
	private static final String colon = " : ";
	@NonNull
	private static final String arrow = " -> ";
	@NonNull
	private static final String Brackets = "()";
	@Nullable
	private static OnLogger listener;
	@NonNull
	private final String className;

	public interface OnLogger {
		void log(int priorityLevel, @NonNull String tag, @NonNull String message, @Nullable Throwable throwable);
	}

	public static void setLoggerLevel(final int priorityLevel) {
		Logger.priorityLevel = priorityLevel;
	}

	@SuppressWarnings("unused")
	public static int getLoggerLevel() {
		return priorityLevel;
	}

	/**
	 * Lets callers skip building a message: with the threshold at Log.WARN, Log.ERROR (6) passes
	 * and Log.DEBUG (3) does not.
	 */
	public static boolean shouldCreateLog(final int priorityLevel) {
		return priorityLevel >= Logger.priorityLevel;
	}

	public static void setOnLoggerListener(@Nullable final OnLogger onLogger) {
		listener = onLogger;
	}

	public Logger(@NonNull final Class<?> cls) {
		className = cls.getSimpleName();
	}

	public Logger(@NonNull final String clsName) {
		className = clsName;
	}

	/**
	 * Clears only the listener; the threshold keeps its value.
	 */
	public static void release() {
		listener = null;
	}

	public void v(@Nullable final String method, @NonNull final String message) {
		log(Log.VERBOSE, method, message);
	}

	public void v(@Nullable final String method, @NonNull final String message, @NonNull final Throwable t) {
		log(Log.VERBOSE, method, message, t);
	}

	public void v(@Nullable final String method, @NonNull final Throwable t) {
		log(Log.VERBOSE, method, EMPTY, t);
	}

	public void d(@Nullable final String method, @NonNull final String message) {
		log(Log.DEBUG, method, message);
	}

	public void d(@Nullable final String method, @NonNull final Throwable throwable) {
		log(Log.DEBUG, method, EMPTY, throwable);
	}

	public void d(@Nullable final String method, @NonNull final String message, @NonNull final Throwable t) {
		log(Log.DEBUG, method, message, t);
	}

	public void i(@Nullable final String method, @NonNull final String message) {
		log(Log.INFO, method, message);
	}

	public void i(@Nullable final String method, @NonNull final Throwable t) {
		log(Log.INFO, method, EMPTY, t);
	}

	public void i(@Nullable final String method, @NonNull final String message, @NonNull final Throwable t) {
		log(Log.INFO, method, message, t);
	}

	public void w(@Nullable final String method, @NonNull final String message) {
		log(Log.WARN, method, message);
	}

	public void w(@Nullable final String method, @NonNull final Throwable t) {
		log(Log.WARN, method, EMPTY, t);
	}

	public void w(@Nullable final String method, @NonNull final String message, @NonNull final Throwable t) {
		log(Log.WARN, method, message, t);
	}

	public void e(@Nullable final String method, @NonNull final String message) {
		log(Log.ERROR, method, message);
	}

	public void e(@Nullable final String method, @NonNull final Throwable t) {
		log(Log.ERROR, method, EMPTY, t);
	}

	public void e(@Nullable final String method, @NonNull final String message, @NonNull final Throwable t) {
		log(Log.ERROR, method, message, t);
	}

	private void log(final int priorityLevel, @Nullable final String method, @NonNull final String message) {
		log(priorityLevel, method, message, null);
	}

	private void log(final int priorityLevel, @Nullable final String method, @NonNull final String message,
					 @Nullable final Throwable throwable) {
		if (!shouldCreateLog(priorityLevel)) {
			return;
		}
		final String tag = TAG;
		String msg = message;
		// With a method name the text becomes e.g. 'BatterySensor -> disable() : ' followed by the
		// message; a null method leaves the message bare.
		if (null != method) {
			msg = new StringBuilder().append(className)
					.append(arrow)
					.append(method)
					.append(Brackets)
					.append(colon)
					.append(message).toString();
		}
		// Read once into a local so a concurrent setOnLoggerListener or release can't null it
		// between the check and the call.
		final OnLogger onLogger = listener;
		if (null != onLogger) {
			// A listener replaces Android logging entirely, including stack traces.
			onLogger.log(priorityLevel, tag, msg, throwable);
			return;
		}
		// Writes the message line first; a throwable then goes through the matching level call so
		// its stack trace is printed.
		Log.println(priorityLevel, tag, msg);
		if (null == throwable) {
			return;
		}
		// Only the five standard levels print a stack trace; any other priority, such as
		// Log.ASSERT, logs the message alone.
		switch (priorityLevel) {
			case Log.DEBUG:
				Log.d(tag, msg, throwable);
				break;
			case Log.ERROR:
				Log.e(tag, msg, throwable);
				break;
			case Log.INFO:
				Log.i(tag, msg, throwable);
				break;
			case Log.WARN:
				Log.w(tag, msg, throwable);
				break;
			case Log.VERBOSE:
				Log.v(tag, msg, throwable);
				break;
		}
	}
}
