package org.dalvaria.IF;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.valravan.VALRAVAN;
import com.valravan.databean.ExpInitParams;

import org.dalvaria.engine.GameEngine;

import sdk.core.base.config.AdConfig;

/**
 * The program's start: the launcher activity. It sets each part of the client going and hands the
 * game engine the calls it makes into the Java side.
 */
public class IF extends FragmentActivity {
	private static final String TAG = "IF";
	public static boolean LIB_LOADED = false;
	private static IF instance;

	public static IF getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Log.i(TAG, "start");
		GameEngine.start(this);
		AdConfig.host = System.getProperty("valravan.host", getString(R.string.valravan_ad_host));
		AdConfig.mediaId = getString(R.string.valravan_media_id);
		VALRAVAN.init(new ExpInitParams.Builder().application(getApplication()).activity(this).build(),
				isSuccess -> Log.i(TAG, "ad SDK init: " + isSuccess));
	}

	/** Runs the runnable on the game engine's render thread. */
	public void runOnGLThread(Runnable runnable) {
		GameEngine.queueEvent(runnable);
	}
}
