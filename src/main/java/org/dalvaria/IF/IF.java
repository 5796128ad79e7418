package org.dalvaria.IF;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import net.zallanor.common.zallaNorContext;
import net.zallanor.utils.SyncHelper;

import org.dalvaria.engine.GameEngine;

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
		zallaNorContext.getInstance().setContext(this);
		SyncHelper.syncInfoToServerWhenInit();
	}

	/** Runs the runnable on the game engine's render thread. */
	public void runOnGLThread(Runnable runnable) {
		GameEngine.queueEvent(runnable);
	}
}
