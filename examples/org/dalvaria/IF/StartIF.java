/*
 * Launches the game activity IF under Robolectric with local localisation, ad and chat servers.
 * Their addresses go into system properties before IF is built, and the test then exercises each
 * embedded SDK in turn and prints the results. Brirodex reports are found in IF's log output, and
 * the localisation SDK's device-filter request in the server's record. The ad SDK caches and plays
 * a rewarded video that GameEngine requests, then a push-token refresh runs, then the chat opens
 * in a fragment. After a step, GameEngine.waitIdle and main-looper idling let the work on both
 * sides finish before anything is read.
 */
package org.dalvaria.IF;

import android.util.Log;
import android.view.MotionEvent;

import com.brirodex.mobile.sdk.Brirodex;

import net.zallanor.Wait;
import net.zallanor.common.API;
import net.zallanor.common.zallaNorContext;
import net.zallanor.server.LocalisationServer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valravan.VALRAVAN;
import com.valravan.ljoyads.R;
import com.valravan.ljoyads.view.AdBackupActivity;
import com.welderex.of.notifies.FirebaseCustomInstanceIdService;

import androidx.fragment.app.Fragment;

import com.elex.chatservice.net.WebSocketManager;
import com.talvidor.chatservicev3.Controller.AZMessageController;

import org.dalvaria.adserver.AdServer;
import org.dalvaria.chatserver.ChatServer;
import org.dalvaria.engine.GameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The start command: launches IF under Robolectric with the stand-ins and prints what each part did. */
@RunWith(RobolectricTestRunner.class)
public class StartIF {
	@Test
	public void start() throws Exception {
		// Sends android.util.Log output to stdout. ShadowLog also keeps the log entries, and the
		// test searches them later under the tag "IF".
		ShadowLog.stream = System.out;
		LocalisationServer localisationServer = LocalisationServer.start(0);
		System.setProperty("zallanor.server", localisationServer.url());
		AdServer adServer = new AdServer(0);
		System.setProperty("valravan.host", adServer.url());
		ChatServer chatServer = new ChatServer().start();
		System.setProperty(WebSocketManager.WS_SETTING, chatServer.wsAddress());
		System.setProperty(WebSocketManager.HTTP_SETTING, chatServer.httpAddress());
		// Every server property is already set at this point, so IF's start-up reads the local
		// addresses.
		IF activity = Robolectric.buildActivity(IF.class).setup().get();
		GameEngine.waitIdle();
		System.out.println("IF started: " + (IF.getInstance() == activity) + ", game library loaded: " + IF.LIB_LOADED);
		Brirodex.startContext("start");
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 100, 200, 0));
		Brirodex.endContext();
		// Polls up to 50 times at 100 ms, about 5 seconds, for a log line from IF that starts with
		// "brirodex report".
		for (int i = 0; i < 50 && ShadowLog.getLogsForTag("IF").stream().noneMatch(l -> l.msg.startsWith("brirodex report")); i++) Thread.sleep(100);
		System.out.println("Brirodex session " + Brirodex.getSessionId() + ", reports logged by IF: "
				+ ShadowLog.getLogsForTag("IF").stream().filter(l -> l.msg.startsWith("brirodex report")).count());
		// Blocks until the localisation server has recorded at least one device-filter request.
		Wait.until(() -> !localisationServer.received(API.GET_DEVICE_FILTERS).isEmpty());
		System.out.println("localisation SDK: context set: " + (zallaNorContext.getInstance().getContext() != null)
				+ ", sync at init asked " + localisationServer.url() + " for the device filters; uploads (nothing sampled yet): sampling "
				+ localisationServer.received(API.UPLOADING_SAMPLING_RESULT_URL).size() + ", overflow "
				+ localisationServer.received(API.UPLOADING_OVERFLOW_RESULT_URL).size() + ", logs "
				+ localisationServer.received(API.TRACK_EXCEPTION).size());
		localisationServer.stop();
		// The same wait as in the ad example: up to 500 rounds of idling and 20 ms sleeps, about
		// 10 seconds.
		for (int i = 0; i < 500 && !VALRAVAN.isRewardVideoAdCached(AdServer.REWARD_POSITION); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("ad SDK: reward position " + AdServer.REWARD_POSITION + " cached: "
				+ VALRAVAN.isRewardVideoAdCached(AdServer.REWARD_POSITION) + ", ad server calls: " + adServer.requests);
		// The game asks for the rewarded video, then the player opens it, clicks it and closes it.
		GameEngine.loadRewardedVideo();
		GameEngine.waitIdle();
		// Idled after waitIdle because the game side can post work to the main looper, and that
		// work runs only when the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		GameEngine.openRewardedVideo();
		GameEngine.waitIdle();
		shadowOf(Looper.getMainLooper()).idle();
		// Builds the ad activity from the intent IF was asked to start, the same way the system
		// would launch it.
		AdBackupActivity ad = Robolectric.buildActivity(AdBackupActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
		ad.findViewById(R.id.iv_ad_content).performClick();
		// Advances the looper clock by 5 seconds, so tasks delayed by up to that much run before
		// the close button is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		ad.findViewById(R.id.iv_ad_close).performClick();
		GameEngine.waitIdle();
		shadowOf(Looper.getMainLooper()).idle();
		// Waits a second time because the idled main looper can call back into the game after the
		// first wait.
		GameEngine.waitIdle();
		System.out.println("game bridges: reports the game received:");
		GameEngine.adsReports.forEach(report -> System.out.println("  " + report));
		// Delivers a start command with flags 0 and startId 1 to a created service, with the
		// token-refresh action as its intent.
		Robolectric.buildService(FirebaseCustomInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
				.create().startCommand(0, 1);
		GameEngine.waitIdle();
		System.out.println("game bridges: push token refreshed, the game received FCM id " + GameEngine.fcmIds);
		adServer.close();
		GameEngine.joinChatRooms();
		GameEngine.openChat(activity, -1);
		GameEngine.waitIdle();
		shadowOf(Looper.getMainLooper()).idle();
		// The chat fragment is looked up by the tag "chat". It counts as open only if it exists
		// and is resumed.
		Fragment chat = activity.getSupportFragmentManager().findFragmentByTag("chat");
		System.out.println("chat opened in the game's activity: " + (chat != null && chat.isResumed())
				+ ", dialogs: " + AZMessageController.getInstance().dialogs.size() + ", game calls: " + GameEngine.calls);
		chatServer.stop();
	}
}
