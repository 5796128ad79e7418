package org.dalvaria.IF;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.view.ICocos2dxChatListener;
import com.elex.chatservice.view.ICocos2dxScreenLockListener;
import com.talvidor.chatservicev3.Controller.AZServiceInterfaceV3;

import org.dalvaria.engine.GameEngine;

/**
 * The program's start: the launcher activity. It sets each part of the client going and hands the
 * game engine the calls it makes into the Java side.
 */
public class IF extends FragmentActivity implements ICocos2dxChatListener, ICocos2dxScreenLockListener {
	private static final String CHAT_TAG = "chat";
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
		ChatServiceController.init(this);
		AZServiceInterfaceV3.getInstance();
	}

	/** Shows the chat's screens over the game. */
	@Override
	public void onCreateChatView(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, CHAT_TAG).commitNow();
	}

	@Override
	public void hideChatView() {
		Fragment chat = getSupportFragmentManager().findFragmentByTag(CHAT_TAG);
		if (chat != null) {
			getSupportFragmentManager().beginTransaction().remove(chat).commitNow();
		}
	}

	/** Runs the runnable on the game engine's render thread. */
	public void runOnGLThread(Runnable runnable) {
		GameEngine.queueEvent(runnable);
	}
}
