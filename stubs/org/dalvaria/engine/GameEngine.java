package org.dalvaria.engine;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.welderex.of.ads.AdsType;
import com.welderex.of.ads.RewardedVideoAdManager;

import org.dalvaria.IF.IF;

/**
 * Stand-in for the game engine, which is not part of this repository: its render thread, the load of its native
 * library and its calls into the Java side. The chat calls the game by method name (callGame): the
 * stand-in records each call and answers the ones the chat reads, from its own settings.
 */
public class GameEngine {
	private static final String TAG = "GameEngine";
	private static HandlerThread glThread;
	private static Handler glHandler;
	/** The chat's calls into the game, as "name [arguments]", in order. */
	public static final List<String> calls = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
	/** The game's chat switches (ChatServiceController's field names). */
	public static String chatSwitches = "{\"chat_language_on\":true,\"chat_audio_on\":true,\"world_voice_auto\":true,\"autotranslation_on\":true}";
	/** The game's language rooms: by xmlId, language type, room number, name, capacity and fill percentage. */
	public static String languageChatRoomConfig = "{"
			+ "\"9001\":{\"type\":\"en\",\"channels\":\"1\",\"language\":\"English\",\"maximum_number\":\"5\",\"proportion\":\"80\"},"
			+ "\"9002\":{\"type\":\"en\",\"channels\":\"2\",\"language\":\"English\",\"maximum_number\":\"5\",\"proportion\":\"80\"},"
			+ "\"9101\":{\"type\":\"de\",\"channels\":\"1\",\"language\":\"Deutsch\",\"maximum_number\":\"5\",\"proportion\":\"80\"}}";
	/** The player, as the game hands it to the chat. */
	public static String playerInfo = "{\"uid\":\"1001\",\"name\":\"Player\",\"headPic\":\"\",\"allianceId\":\"A1\",\"allianceRank\":4,\"serverId\":1}";
	/** How many more chat rooms the player may create. */
	public static int canCreateChatRoomNum = 3;

	/** An ad report the game received, with the thread it came on. */
	public record AdsReport(int adType, int respone, String msg, String thread) {
	}

	/** Every ad report the game received through RewardedVideoAdManager.onAdsShowRespone, in order. */
	public static final List<AdsReport> adsReports = new CopyOnWriteArrayList<>();

	/** Starts the render thread; the game's library counts as loaded once the thread runs. */
	public static synchronized void start(IF activity) {
		if (glThread == null) {
			glThread = new HandlerThread("GLThread");
			glThread.start();
			glHandler = new Handler(glThread.getLooper());
		}
		glHandler.post(() -> {
			IF.LIB_LOADED = true;
			Log.i(TAG, "library loaded");
		});
	}

	/** Opens the chat as the game does: from the render thread, on the UI thread, inside the game's activity. */
	public static void openChat(IF activity, int channelType) {
		queueEvent(() -> activity.runOnUiThread(() -> com.talvidor.chatservicev3.Controller.AZServiceInterfaceV3.getInstance()
				.showNewActivity(activity, "", channelType, false, false)));
	}

	/** Joins the game language's chat rooms as the game does once the chat service runs. */
	public static void joinChatRooms() {
		queueEvent(() -> com.talvidor.chatservicev3.Controller.AZChatRoomController.getInstance().init());
	}

	/** Queues a runnable on the render thread. */
	public static synchronized void queueEvent(Runnable runnable) {
		glHandler.post(runnable);
	}

	/** Waits until everything queued so far on the render thread has run. */
	public static void waitIdle() throws InterruptedException {
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		queueEvent(done::countDown);
		done.await(5, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** The game asks for a rewarded video to be loaded, on the render thread. */
	public static void loadRewardedVideo() {
		queueEvent(() -> RewardedVideoAdManager.static_load(AdsType.ADS_FULLSREEN_REWARD.getValue()));
	}

	/** The player taps the game's rewarded-video button: it opens the ad when it is ready, else asks for a reload. */
	public static void openRewardedVideo() {
		queueEvent(() -> {
			int type = AdsType.ADS_FULLSREEN_REWARD.getValue();
			if (RewardedVideoAdManager.static_adsReady(type)) {
				RewardedVideoAdManager.static_openAds(type);
			} else {
				RewardedVideoAdManager.static_tryReloadAds(type);
			}
		});
	}

	/** The game's native RewardedVideoAdManager.onAdsShowRespone: records the report. */
	public static void onAdsShowRespone(int adType, int respone, String msg) {
		adsReports.add(new AdsReport(adType, respone, msg, Thread.currentThread().getName()));
	}

	/** The push ids the game received through NotifyUtil.onFCMParseId, in order. */
	public static final List<String> fcmIds = new CopyOnWriteArrayList<>();

	/** The game's native NotifyUtil.onFCMParseId: records the push id. */
	public static void onFCMParseId(String token) {
		fcmIds.add(token);
	}

	/** Every speak state the game was told through AZAudioManager.setRecordSpeakState, in order. */
	public static final List<Boolean> recordSpeakStates = new CopyOnWriteArrayList<>();

	/** The game's native AZAudioManager.setRecordSpeakState: records the state. */
	public static void setRecordSpeakState(boolean speakerState) {
		recordSpeakStates.add(speakerState);
	}

	/** A call from the chat into the game: recorded; the answer for the names the game answers, else null. */
	public static Object callGame(String method, Object[] args) {
		calls.add(method + " " + java.util.Arrays.toString(args));
		switch (method) {
			case "getChatSwitches":
				return chatSwitches;
			case "getLanguageChatRoomConfig":
				return languageChatRoomConfig;
			case "getPlayerInfo":
				return playerInfo;
			case "getGameLanguage":
				return java.util.Locale.getDefault().getLanguage();
			case "getCanCreateChatRoomNum":
				return canCreateChatRoomNum;
			default:
				return null;
		}
	}
}
