/*
 * Runs the SDK under Robolectric with a listener that copies every batch of sent reports into a
 * blocking queue. It then opens a "login" context carrying a user id, a key/value pair and a tap,
 * and a "battle" context carrying an accelerometer reading and a custom event, then calls
 * endContext. The test takes two reports off the queue, in the order they were sent, and prints
 * each one's context, session, trigger, user, key/values and events.
 */
package com.brirodex.mobile.sdk;

import android.view.MotionEvent;

import com.brirodex.mobile.sdk.reports.ContextReport;
import com.brirodex.mobile.sdk.reports.Report;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Runs the input analytics SDK under Robolectric through two contexts and prints the reports it hands on. */
@RunWith(RobolectricTestRunner.class)
public class BrirodexExample {
	@Test
	public void twoContexts() throws Exception {
		BlockingQueue<Report> reports = new LinkedBlockingQueue<>();
		// The listener may be called from any thread the SDK sends on, so the thread-safe queue is
		// what lets the loop below block until reports arrive.
		Brirodex.init(RuntimeEnvironment.getApplication(), sent -> reports.addAll(Arrays.asList(sent)), "example", BrirodexConfig.buildProfile(1).build());
		Brirodex.startContext("login");
		Brirodex.setUserId("player-1");
		Brirodex.setKeyValue("server", "eu-2");
		Brirodex.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 340, 0));
		// Same point as the down event, with eventTime 80 against downTime 0, so this is an 80 ms
		// tap.
		Brirodex.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 120, 340, 0));
		Brirodex.startContext("battle");
		Brirodex.onAccelerometer(0.1f, 9.8f, 0.2f);
		Brirodex.sendCustomEvent(42);
		Brirodex.endContext();
		for (int i = 0; i < 2; i++) {
			// poll waits up to 10 seconds for each report and returns null if none arrives in that
			// time.
			ContextReport report = (ContextReport) reports.poll(10, TimeUnit.SECONDS);
			System.out.println("report \"" + report.contextName + "\" session " + report.sessionId + " trigger " + report.trigger
					+ " user " + report.userId + " key/values " + Arrays.deepToString(report.dynamicKeyValues.toArray())
					+ " events " + Arrays.deepToString(report.events.toArray()));
		}
	}
}
