package com.welderex.of.util;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import org.dalvaria.IF.IF;

/** Push notifications: the id under which this install gets its pushes. */
public class NotifyUtil {
	private final static String TAG = "NotifyUtil";

	/** The current FCM registration id of this install, as Firebase gives it; the game gets it on its render thread. */
	public static String getFCMParseId() {
		final String token = FirebaseInstanceId.getInstance().getToken();
		Log.d(TAG, "FCM id: " + token);
		IF.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onFCMParseId(token);
			}
		});
		return token;
	}

	// Hands the push id to the native game code.
	private native static void onFCMParseId(String token);
}
