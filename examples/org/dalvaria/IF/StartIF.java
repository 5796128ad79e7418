package org.dalvaria.IF;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.elex.chatservice.net.WebSocketManager;
import com.talvidor.chatservicev3.Controller.AZMessageController;

import org.dalvaria.chatserver.ChatServer;
import org.dalvaria.engine.GameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** The start command: launches IF under Robolectric with the stand-ins and prints what each part did. */
@RunWith(RobolectricTestRunner.class)
public class StartIF {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		ChatServer chatServer = new ChatServer().start();
		System.setProperty(WebSocketManager.WS_SETTING, chatServer.wsAddress());
		System.setProperty(WebSocketManager.HTTP_SETTING, chatServer.httpAddress());
		IF activity = Robolectric.buildActivity(IF.class).setup().get();
		GameEngine.waitIdle();
		System.out.println("IF started: " + (IF.getInstance() == activity) + ", game library loaded: " + IF.LIB_LOADED);
		GameEngine.openChat(activity, -1);
		GameEngine.waitIdle();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment chat = activity.getSupportFragmentManager().findFragmentByTag("chat");
		System.out.println("chat opened in the game's activity: " + (chat != null && chat.isResumed())
				+ ", dialogs: " + AZMessageController.getInstance().dialogs.size() + ", game calls: " + GameEngine.calls);
		chatServer.stop();
	}
}
