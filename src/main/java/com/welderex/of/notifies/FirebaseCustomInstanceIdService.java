/*
 * On each FCM token refresh, this calls NotifyUtil.getFCMParseId only when IF.LIB_LOADED is true.
 * Otherwise it only logs that FCM is not used.
 */
package com.welderex.of.notifies;

import android.util.Log;

import com.welderex.of.util.NotifyUtil;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.dalvaria.IF.IF;

public class FirebaseCustomInstanceIdService extends FirebaseInstanceIdService {
	private final static String TAG = "FirebaseCustomInstanceIdService";
    private String _token = "";
	@Override
	public void onTokenRefresh() {

		if ( IF.LIB_LOADED )
		{
			NotifyUtil.getFCMParseId();
		}
		else
		{
			Log.d(TAG," Firebase ERROR LOAD LIBRARY, NO FCM USED");
		}
	}

}
