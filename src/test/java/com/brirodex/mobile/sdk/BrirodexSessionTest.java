/*
 * Tests the ways a Brirodex session ends: by timeout, by capacity cap, by an explicit endContext
 * under the standard profile, and by release. Each test builds its own config and passes it to
 * init. init routes report batches into the sent queue and the session-end callback into the ended
 * latch, then starts a context named "match" and settles the SDK's threads. The timeout case is
 * driven by advancing Robolectric's clock. Sensor cases inspect listener registration through
 * ShadowSensorManager. stopped joins the SDK's HandlerThreads by name to prove that they finished.
 */
package com.brirodex.mobile.sdk;

import static com.brirodex.mobile.sdk.BrirodexTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.HandlerThread;
import android.view.MotionEvent;

import com.brirodex.mobile.sdk.model.SensorType;
import com.brirodex.mobile.sdk.reports.ContextReport;
import com.brirodex.mobile.sdk.reports.Report;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Session end and release leave the Brirodex singleton released for good, so each test asks for a
 * sandbox of its own (an instrumented package that no class has).
 */
@RunWith(RobolectricTestRunner.class)
public class BrirodexSessionTest {
	/**
	 * Receives each Report[] batch the SDK sends; tests poll it with a 30 s limit because delivery
	 * happens on the SDK's own threads.
	 */
	final BlockingQueue<Report[]> sent = new LinkedBlockingQueue<>();
	/**
	 * A count still at 1 means the session has not ended; the listener counts it down to 0.
	 */
	final CountDownLatch ended = new CountDownLatch(1);
	final Application application = RuntimeEnvironment.getApplication();

	void init(BrirodexConfig config) throws InterruptedException {
		Brirodex.init(application, sent::add, "key", config);
		Brirodex.setSessionEndListener(ended::countDown);
		// The context is started before settle, so it is in place on the SDK's threads before a
		// test sends anything.
		Brirodex.startContext("match");
		settle();
	}

	/** True once each thread of the given name in this sandbox has ended (each is waited for). */
	static boolean stopped(String name) throws InterruptedException {
		// OR-ing isAlive over every match makes a single surviving thread return false; when no
		// thread has the name, the result is true.
		boolean alive = false;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof HandlerThread && thread.getName().equals(name)) {
				// Waits at most 30 s per thread, so a thread that never stops fails the assertion
				// instead of hanging the test.
				thread.join(30000);
				alive |= thread.isAlive();
			}
		}
		return !alive;
	}

	@Test
	@Config(instrumentedPackages = "sandbox.timeout")
	public void timeoutEndsTheSessionWithATriggerMinusOneReport() throws InterruptedException {
		// Profile -1 with a 30 s timeout; the report carries trigger -1 when the session ends.
		init(BrirodexConfig.buildProfile(-1).setSessionTimeoutDuration(30, TimeUnit.SECONDS).build());
		Brirodex.setUserId("player");
		Brirodex.sendCustomEvent(4);
		settle();
		// The custom event is held, not sent, while the session is still open.
		assertTrue(sent.isEmpty());
		// Moving the clock by exactly the timeout is what ends the session; no endContext is
		// called.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		assertTrue(ended.await(30, TimeUnit.SECONDS));
		ContextReport report = (ContextReport) sent.poll(30, TimeUnit.SECONDS)[0];
		assertEquals(-1, report.trigger);
		// The single event is the custom event 4, and the user id set before it travels with the
		// report.
		assertEquals(1, report.events.size());
		assertEquals("player", report.userId);
		assertTrue(stopped("BrirodexManagerThread"));
		assertTrue(stopped("EventManagerThread"));
	}

	@Test
	@Config(instrumentedPackages = "sandbox.cap")
	public void capEndsTheSessionOnTheNextCall() throws InterruptedException {
		// A cap of 2 events per session.
		init(BrirodexConfig.buildProfile(-1).setSessionMaxCapacity(2).build());
		Brirodex.sendCustomEvent(1);
		Brirodex.sendCustomEvent(2);
		settle();
		// Two events reach the cap but do not end the session yet; the latch still reads 1.
		assertEquals(1, ended.getCount());
		// Only this third call finds the cap full and ends the session, so the report holds 2
		// events and event 3 is not in it.
		Brirodex.sendCustomEvent(3);
		assertTrue(ended.await(30, TimeUnit.SECONDS));
		ContextReport report = (ContextReport) sent.poll(30, TimeUnit.SECONDS)[0];
		assertEquals(-1, report.trigger);
		assertEquals(2, report.events.size());
	}

	@Test
	@Config(instrumentedPackages = "sandbox.sampled")
	public void theStandardProfileSamplesMovesAndSensorsAndReportsEachKeptEventOnce() throws InterruptedException {
		// Profile 1 samples moves at 50 ms, as BrirodexTest checks.
		init(BrirodexConfig.buildProfile(1).build());
		Brirodex.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		// three moves inside one 50 ms window: the first goes on, the farthest of the others is kept
		Brirodex.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 20, 0));
		Brirodex.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 20, 0));
		Brirodex.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 20, 0));
		Brirodex.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 20, 0));
		Brirodex.onAccelerometer(1, 2, 3);
		Brirodex.onGyroscope(4, 5, 6);
		// No settle is needed, since poll waits for the report itself.
		Brirodex.endContext();
		ContextReport report = (ContextReport) sent.poll(30, TimeUnit.SECONDS)[0];
		List<Object> events = new ArrayList<>();
		for (Object[] event : report.events) events.add(event[0]);
		// The ids follow the call order: one down, the two kept moves, the up, then one
		// accelerometer and one gyroscope event.
		assertEquals(Arrays.asList(36, 37, 37, 38, 52, 54), events);
	}

	@Test
	@Config(instrumentedPackages = "sandbox.sensors")
	public void unregisteringATypeStopsEachSensorOfThatType() throws InterruptedException {
		ShadowSensorManager sensors = shadowOf((SensorManager) application.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Two accelerometers are present, yet the shadow lists one listener after init.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		init(BrirodexConfig.buildProfile(1).build());
		assertEquals(1, sensors.getListeners().size());
		Brirodex.unregisterSensor(SensorType.TYPE_ACCELEROMETER);
		// settle lets the queued unregister finish before the listener list is checked.
		settle();
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	@Config(instrumentedPackages = "sandbox.release")
	public void releaseStopsTheThreadsAndSensorsAndDropsLaterCalls() throws InterruptedException {
		ShadowSensorManager sensors = shadowOf((SensorManager) application.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		init(BrirodexConfig.buildProfile(1).build());
		assertEquals(1, sensors.getListeners().size());
		Brirodex.release();
		assertTrue(stopped("BrirodexManagerThread"));
		assertTrue(stopped("EventManagerThread"));
		// release also stops the sensor thread, which is not among the threads that settle drains.
		assertTrue(stopped("SensorThread"));
		assertTrue(sensors.getListeners().isEmpty());
		// Every call after release is dropped; even after settle, nothing reaches the queue.
		Brirodex.sendCustomEvent(1);
		Brirodex.endContext();
		Brirodex.startContext("after");
		Brirodex.endContext();
		settle();
		assertTrue(sent.isEmpty());
	}
}
