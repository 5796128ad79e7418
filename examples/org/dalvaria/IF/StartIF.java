package org.dalvaria.IF;

import android.util.Log;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valravan.VALRAVAN;

import org.dalvaria.adserver.AdServer;
import org.dalvaria.engine.GameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start command: launches IF under Robolectric with the stand-ins and prints what each part did. */
@RunWith(RobolectricTestRunner.class)
public class StartIF {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		AdServer adServer = new AdServer(0);
		System.setProperty("valravan.host", adServer.url());
		IF activity = Robolectric.buildActivity(IF.class).setup().get();
		GameEngine.waitIdle();
		System.out.println("IF started: " + (IF.getInstance() == activity) + ", game library loaded: " + IF.LIB_LOADED);
		for (int i = 0; i < 500 && !VALRAVAN.isRewardVideoAdCached(AdServer.REWARD_POSITION); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("ad SDK: reward position " + AdServer.REWARD_POSITION + " cached: "
				+ VALRAVAN.isRewardVideoAdCached(AdServer.REWARD_POSITION) + ", ad server calls: " + adServer.requests);
		adServer.close();
	}
}
