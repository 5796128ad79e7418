/*
 * Checks FirebaseCustomInstanceIdService on a token-refresh intent. While IF.LIB_LOADED is false
 * it only logs an error; once IF is set up it logs the FCM id under NotifyUtil and hands the id to
 * GameEngine.fcmIds.
 */
package com.welderex.of.notifies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import java.util.List;

import com.google.firebase.iid.FirebaseInstanceId;

import org.dalvaria.IF.IF;
import org.dalvaria.engine.GameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseCustomInstanceIdServiceTest {
	private static void refreshToken() {
		// Builds the service with the instance-id event action and runs one start command, as a
		// token refresh would.
		Robolectric.buildService(FirebaseCustomInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
				.create().startCommand(0, 1);
	}

	@Test
	public void tokenRefreshHandsTheFcmIdToTheGameOnlyOnceItsLibraryLoaded() throws Exception {
		IF.LIB_LOADED = false;
		refreshToken();
		// Nothing reaches NotifyUtil while the library flag is false.
		assertTrue(ShadowLog.getLogsForTag("NotifyUtil").isEmpty());
		assertEquals(" Firebase ERROR LOAD LIBRARY, NO FCM USED",
				ShadowLog.getLogsForTag("FirebaseCustomInstanceIdService").get(0).msg);

		// the game starts: its library loads on the render thread
		Robolectric.buildActivity(IF.class).setup();
		GameEngine.waitIdle();
		// Clearing fcmIds drops any id handed over during startup, so only the refresh below is
		// counted.
		GameEngine.fcmIds.clear();
		refreshToken();
		// The hand-off runs on the render thread, so the test waits for that thread to go idle
		// before checking.
		GameEngine.waitIdle();
		String token = FirebaseInstanceId.getInstance().getToken();
		assertEquals("FCM id: " + token, ShadowLog.getLogsForTag("NotifyUtil").get(0).msg);
		assertEquals(List.of(token), GameEngine.fcmIds);
	}
}
