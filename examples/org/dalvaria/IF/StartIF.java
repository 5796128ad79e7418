package org.dalvaria.IF;

import android.util.Log;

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
		IF activity = Robolectric.buildActivity(IF.class).setup().get();
		GameEngine.waitIdle();
		System.out.println("IF started: " + (IF.getInstance() == activity) + ", game library loaded: " + IF.LIB_LOADED);
	}
}
