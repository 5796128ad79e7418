/*
 * Tests the SDK's static calls in one shared sandbox. Before each test, init is called again, the
 * threads are settled, and the queue is cleared. A repeated init keeps the first session id and
 * key, as one of the tests proves. As a result, every test sees the same session and starts with
 * an empty queue. settle is also used by BrirodexSessionTest. It drains the manager, event and
 * report threads in that order, so a report built from earlier calls has been handed on before a
 * test checks the queue.
 */
package com.brirodex.mobile.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brirodex.mobile.sdk.model.EventType;
import com.brirodex.mobile.sdk.reports.ContextReport;
import com.brirodex.mobile.sdk.reports.Report;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SDK through its static calls. Brirodex is one singleton per Robolectric sandbox, so this class
 * asks for a sandbox of its own (an instrumented package that no class has) and inits it once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.brirodex")
public class BrirodexTest {
	/**
	 * Static because JUnit makes a new instance per test while the SDK keeps the sent::add given
	 * to its first init; later inits do not replace it, so every test must read this same queue.
	 */
	static final BlockingQueue<Report[]> sent = new LinkedBlockingQueue<>();

	@Before
	public void init() throws InterruptedException {
		Brirodex.init(RuntimeEnvironment.getApplication(), sent::add, "key", BrirodexConfig.buildProfile(-1).build());
		settle();
		// Drops reports left over from init or from earlier tests, so each test polls only its own
		// batches.
		sent.clear();
	}

	/** Waits until the SDK's threads have handled everything queued so far, in the order they hand work on. */
	static void settle() throws InterruptedException {
		// Drained in the order work is handed on: once the manager thread is idle, anything it
		// passed to the event thread is already queued there, and so on to the report thread.
		// Draining a later thread first could miss work passed to it afterwards.
		for (String name : new String[] {"BrirodexManagerThread", "EventManagerThread", "ReportManagerThread"}) {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// Threads that are not HandlerThreads, or that have other names, get a null looper
				// and are skipped.
				Looper looper = thread instanceof HandlerThread && thread.getName().equals(name) ? ((HandlerThread) thread).getLooper() : null;
				CountDownLatch done = new CountDownLatch(1);
				// Posting a countdown and waiting for it proves that everything queued before it
				// has run. post returns false when the looper is quitting, and then no wait
				// happens. A wait that passes 30 s is not reported.
				if (looper != null && new Handler(looper).post(done::countDown)) done.await(30, TimeUnit.SECONDS);
			}
		}
	}

	static ContextReport report(Report[] reports, int index) {
		return (ContextReport) reports[index];
	}

	/**
	 * A set ignores order and repeats, so it checks only which event types appear.
	 */
	static Set<Integer> eventIds(ContextReport report) {
		Set<Integer> ids = new HashSet<>();
		for (Object[] event : report.events) ids.add((Integer) event[0]);
		return ids;
	}

	@Test
	public void profilesPresetTheConfig() {
		BrirodexConfig standard = BrirodexConfig.buildProfile(1).build();
		// The standard profile samples moves at 50 ms, has no session cap (0) and accepts 10
		// sensor types.
		assertEquals(50, standard.getSampleRateMillis(EventType.ON_MOVE));
		assertEquals(0, standard.getSessionMaxCapacity());
		assertEquals(10, standard.getAcceptableSensors().length);
		// Profile 2 differs from profile 1 by a cap of 100000 events.
		assertEquals(100000, BrirodexConfig.buildProfile(2).build().getSessionMaxCapacity());
		BrirodexConfig custom = BrirodexConfig.buildProfile(-1).build();
		// Profile -1 presets nothing: no sensor list and a move rate of 0.
		assertNull(custom.getAcceptableSensors());
		assertEquals(0, custom.getSampleRateMillis(EventType.ON_MOVE));
		// An unknown profile number such as 7 builds as profile 1.
		assertEquals(1, BrirodexConfig.buildProfile(7).build().getProfile());
	}

	@Test
	public void badConfigValuesThrow() {
		BrirodexConfig.Builder builder = BrirodexConfig.buildProfile(-1);
		// Each setter rejects its bad value with IllegalArgumentException, which means the builder
		// checks values as they are set, not at build.
		assertThrows(IllegalArgumentException.class, () -> builder.setLabel(3));
		assertThrows(IllegalArgumentException.class, () -> builder.setThreadPriority(3));
		assertThrows(IllegalArgumentException.class, () -> builder.setSampleRate(EventType.ON_MOVE, -1));
		assertThrows(IllegalArgumentException.class, () -> builder.setSampleRate(EventType.ON_LIGHT, 10));
		assertThrows(IllegalArgumentException.class, () -> builder.setEpsilon(EventType.ON_LIGHT, -0.5f));
		assertThrows(IllegalArgumentException.class, () -> builder.setBoostEpsilon(EventType.ON_MOVE, 0.5f));
		assertThrows(IllegalArgumentException.class, () -> builder.contextTrackAmount("menu", -1));
	}

	@Test
	public void initGivesOneSessionIdThatTheReportsCarry() throws InterruptedException {
		String sessionId = Brirodex.getSessionId();
		// The session id is 36 characters long and is made by the first init.
		assertEquals(36, sessionId.length());
		// A second init with another key and profile changes nothing: same session id, and reports
		// still carry "key".
		Brirodex.init(RuntimeEnvironment.getApplication(), sent::add, "other", BrirodexConfig.buildProfile(1).build());
		assertEquals(sessionId, Brirodex.getSessionId());
		Brirodex.startContext("menu");
		Brirodex.endContext();
		ContextReport report = report(sent.poll(30, TimeUnit.SECONDS), 0);
		assertEquals(sessionId, report.sessionId);
		assertEquals("key", report.apiKey);
		// A plain endContext gives trigger 3, unlike the -1 of a session end.
		assertEquals(3, report.trigger);
	}

	@Test
	public void deliveryIntSendsHoldsOrDiscards() throws InterruptedException {
		Brirodex.startContext("held");
		// Delivery 1 holds the report; delivery 0 then sends the held report and its own together
		// in one batch of two, held first.
		Brirodex.endContext(1);
		Brirodex.startContext("sent");
		Brirodex.endContext(0);
		Report[] reports = sent.poll(30, TimeUnit.SECONDS);
		assertEquals(2, reports.length);
		assertEquals("held", report(reports, 0).contextName);
		assertEquals("sent", report(reports, 1).contextName);
		Brirodex.startContext("discarded");
		// Delivery 2 discards the report, so even after settle nothing arrives.
		Brirodex.endContext(2);
		settle();
		assertTrue(sent.isEmpty());
	}

	@Test
	public void capturesInputSensorAndCustomEvents() throws InterruptedException {
		Brirodex.startContext("play");
		// settle makes sure the "play" context is open before the input events arrive.
		settle();
		Brirodex.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		Brirodex.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 10, 20, 0));
		Brirodex.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		Brirodex.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		EditText name = new EditText(RuntimeEnvironment.getApplication());
		Brirodex.watchTextView(9, name);
		name.setText("abc");
		Brirodex.onAccelerometer(1, 2, 3);
		Brirodex.onBatteryChanged(0.5f);
		Brirodex.onOrientationChanged(90);
		Brirodex.sendCustomEvent(7);
		Brirodex.endContext();
		ContextReport report = report(sent.poll(30, TimeUnit.SECONDS), 0);
		// Compared as a set, so the order and number of each event type do not matter.
		assertEquals(new HashSet<>(Arrays.asList(36, 38, 61, 62, 47, 48, 49, 52, 51, 50, 200)), eventIds(report));
		List<Object> text = new ArrayList<>();
		for (Object[] event : report.events) if ((Integer) event[0] == 49) text.addAll(Arrays.asList(event));
		// Items 2 and 3 of the text event are the id 9 given to watchTextView and 3, which matches
		// the length of "abc".
		assertEquals(Arrays.asList(9, 3), text.subList(2, 4));
		// Exactly one key-down was counted before epsilon filtering.
		assertEquals(Integer.valueOf(1), report.counters.beforeEpsilon.get(EventType.ON_KEY_DOWN));
	}

	@Test
	public void idsAreCutTo64AndKeyValuesReplaceByKey() throws InterruptedException {
		// Seven copies of "u123456789" make 70 characters, so the cut to 64 drops the last 6.
		String longId = "u123456789u123456789u123456789u123456789u123456789u123456789u123456789";
		Brirodex.startContext("lobby");
		Brirodex.setUserId(longId);
		// With the "c" prefix the id is 71 characters, still cut to its first 64.
		Brirodex.setCorrelationId("c" + longId);
		Brirodex.setKeyValue("level", "3");
		Brirodex.setKeyValue("mode", "pvp");
		Brirodex.setKeyValue("level", "4");
		// The empty value is not kept, so only two entries remain.
		Brirodex.setKeyValue("empty", "");
		Brirodex.endContext();
		ContextReport report = report(sent.poll(30, TimeUnit.SECONDS), 0);
		assertEquals(longId.substring(0, 64), report.userId);
		assertEquals(("c" + longId).substring(0, 64), report.correlationId);
		assertEquals(2, report.dynamicKeyValues.size());
		assertArrayEquals(new Object[] {"mode", "pvp"}, report.dynamicKeyValues.get(0));
		// Setting "level" again replaces its value and moves it after "mode".
		assertArrayEquals(new Object[] {"level", "4"}, report.dynamicKeyValues.get(1));
	}

	@Test
	public void stopDropsEventsUntilResume() throws InterruptedException {
		Brirodex.startContext("shop");
		settle();
		Brirodex.onStop();
		// Sent while stopped, so it is dropped rather than queued for later.
		Brirodex.sendCustomEvent(1);
		settle();
		Brirodex.onResume();
		Brirodex.sendCustomEvent(2);
		Brirodex.endContext();
		ContextReport report = report(sent.poll(30, TimeUnit.SECONDS), 0);
		assertEquals(1, report.events.size());
		// Only event 2 remains; index 2 of the event holds the custom value.
		assertEquals(2, report.events.get(0)[2]);
	}
}
