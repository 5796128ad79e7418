package org.dalvaria.IF;

import android.util.Log;
import android.view.MotionEvent;

import com.brirodex.mobile.sdk.Brirodex;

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
		Brirodex.startContext("start");
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 100, 200, 0));
		Brirodex.endContext();
		for (int i = 0; i < 50 && ShadowLog.getLogsForTag("IF").stream().noneMatch(l -> l.msg.startsWith("brirodex report")); i++) Thread.sleep(100);
		System.out.println("Brirodex session " + Brirodex.getSessionId() + ", reports logged by IF: "
				+ ShadowLog.getLogsForTag("IF").stream().filter(l -> l.msg.startsWith("brirodex report")).count());
	}
}
