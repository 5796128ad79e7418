package com.elex.chatservice.util;

import android.app.Activity;

/** Runtime permission questions. */
public class PermissionManager {
	/** Whether the player should be told why any of the permissions is needed before asking. */
	public static boolean shouldShowRequestPermissionRationale(String[] permissions, Activity activity) {
		// True as soon as one permission needs an explanation; an empty array gives false.
		for (String permission : permissions) {
			if (activity.shouldShowRequestPermissionRationale(permission)) return true;
		}
		return false;
	}
}
