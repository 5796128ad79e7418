package com.elex.chatservice.controller;

import android.app.Activity;
import android.widget.Toast;

import com.elex.chatservice.model.MailInfo;
import com.elex.chatservice.model.UserManager;

/** The chat service's entry points: its screens' delegate, toasts and the mail to open. */
public class ServiceInterface {
	/**
	 * This stays null until setServiceDelegateV3 is called.
	 */
	private static ServiceInterfaceDelegate serviceDelegate;

	public static void setServiceDelegateV3(ServiceInterfaceDelegate delegate) {
		serviceDelegate = delegate;
	}

	public static ServiceInterfaceDelegate getServiceDelegate() {
		return serviceDelegate;
	}

	/** Shows a toast on the activity's UI thread, unless the activity is closing. */
	public static void safeMakeText(final Activity activity, final String text, final int duration) {
		// runOnUiThread runs the task at once on the UI thread and posts it otherwise. isFinishing
		// is checked when the task runs.
		activity.runOnUiThread(() -> {
			if (!activity.isFinishing()) {
				Toast.makeText(activity, text, duration).show();
			}
		});
	}

	/** Sets the mail (personal chat) to open: with whom, which mail, the name shown, its kind. */
	public static void setMailInfo(String opponentUid, String mailUid, String opponentName, int type) {
		// The current mail object itself is changed, so anyone holding it sees the new values.
		MailInfo mail = UserManager.getInstance().getCurrentMail();
		mail.opponentUid = opponentUid;
		mail.mailUid = mailUid;
		mail.opponentName = opponentName;
		mail.type = type;
	}
}
