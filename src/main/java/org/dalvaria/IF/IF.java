/*
 * Launcher activity that starts the game engine and then each SDK in a fixed order in onCreate,
 * and holds itself in a static field for other code to reach. It answers the chat service's
 * listener calls by placing or removing a chat fragment over the content view. Resume, stop, touch
 * and key events are passed to Brirodex before the normal handling.
 */
package org.dalvaria.IF;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.view.ICocos2dxChatListener;
import com.elex.chatservice.view.ICocos2dxScreenLockListener;
import com.talvidor.chatservicev3.Controller.AZServiceInterfaceV3;
import com.brirodex.mobile.sdk.Brirodex;
import com.brirodex.mobile.sdk.reports.Report;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;
import com.google.gson.Gson;
import com.valravan.VALRAVAN;
import com.valravan.databean.ExpInitParams;
import com.welderex.of.ads.RewardedVideoAdManager;

import net.zallanor.common.zallaNorContext;
import net.zallanor.utils.SyncHelper;

import org.dalvaria.engine.GameEngine;

import sdk.core.base.config.AdConfig;

/**
 * The program's start: the launcher activity. It sets each part of the client going and hands the
 * game engine the calls it makes into the Java side.
 */
public class IF extends FragmentActivity implements ICocos2dxChatListener, ICocos2dxScreenLockListener {
	private static final String CHAT_TAG = "chat";
	private static final String TAG = "IF";
	public static boolean LIB_LOADED = false;
	/**
	 * Set in onCreate and not cleared in this class, so getInstance gives null before the first
	 * onCreate.
	 */
	private static IF instance;

	public static IF getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the SDKs start, so code they run can already reach the activity through
		// getInstance.
		instance = this;
		Log.i(TAG, "start");
		GameEngine.start(this);
		// The callback logs each report it receives as JSON through Gson.
		Brirodex.init(this, reports -> {
			for (Report report : reports) Log.i(TAG, "brirodex report " + new Gson().toJson(report));
		}, "dalvaria", BrirodexConfig.buildProfile(1).build());
		// SpUtil opens its preferences through this context, so it has to be set before anything
		// reads SpUtil.
		zallaNorContext.getInstance().setContext(this);
		SyncHelper.syncInfoToServerWhenInit();
		// A valravan.host system property, when present, overrides the host string resource; both
		// AdConfig fields are filled before VALRAVAN.init is called.
		AdConfig.host = System.getProperty("valravan.host", getString(R.string.valravan_ad_host));
		AdConfig.mediaId = getString(R.string.valravan_media_id);
		VALRAVAN.init(new ExpInitParams.Builder().application(getApplication()).activity(this).build(),
				isSuccess -> Log.i(TAG, "ad SDK init: " + isSuccess));
		RewardedVideoAdManager.getInstance().init(this);
		ChatServiceController.init(this);
		AZServiceInterfaceV3.getInstance();
	}

	/** Shows the chat's screens over the game. */
	@Override
	public void onCreateChatView(Fragment fragment) {
		// replace removes any other fragment in the content container. The tag is how hideChatView
		// finds this fragment, and commitNow attaches it before the method returns.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, CHAT_TAG).commitNow();
	}

	@Override
	public void hideChatView() {
		// Null when no chat is shown, so hiding twice does nothing.
		Fragment chat = getSupportFragmentManager().findFragmentByTag(CHAT_TAG);
		if (chat != null) {
			getSupportFragmentManager().beginTransaction().remove(chat).commitNow();
		}
	}

	/** Runs the runnable on the game engine's render thread. */
	public void runOnGLThread(Runnable runnable) {
		GameEngine.queueEvent(runnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Brirodex.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Brirodex.onStop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The Brirodex call's result is ignored, so it watches events without consuming them.
		Brirodex.dispatchTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Brirodex.dispatchKeyEvent(event);
		return super.dispatchKeyEvent(event);
	}
}
