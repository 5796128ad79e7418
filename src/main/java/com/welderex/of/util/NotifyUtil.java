package com.welderex.of.util;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

/** Push notifications: the id under which this install gets its pushes. */
public class NotifyUtil {
	private final static String TAG = "NotifyUtil";

	/** The current FCM registration id of this install, as Firebase gives it. */
	public static String getFCMParseId() {
		String token = FirebaseInstanceId.getInstance().getToken();
		Log.d(TAG, "FCM id: " + token);
		return token;
	}
}
