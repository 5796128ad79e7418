package com.elex.chatservice.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Dialogs the chat service shows itself. */
public class MenuController {
	/**
	 * Explains why permissions are needed; on OK asks for them, or, when the player refused them for
	 * good (goToSettings), opens the app's settings.
	 */
	public static void showPermissionConfirm(final String[] permissions, final int requestCode, final boolean goToSettings, String content, final Activity activity) {
		// The dialog needs a live activity. Cancel neither asks for the permissions nor opens the
		// settings.
		new AlertDialog.Builder(activity)
				.setMessage(content)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					if (goToSettings) {
						// A "package:" URI with this app's name opens this app's details page.
						activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null)));
					} else {
						// The answer comes back to the activity's onRequestPermissionsResult with
						// this requestCode.
						activity.requestPermissions(permissions, requestCode);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
