package org.dalvaria.engine;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import org.dalvaria.IF.IF;

/**
 * Stand-in for the game engine, which is not rebuilt: its render thread, the load of its native
 * library and its calls into the Java side.
 */
public class GameEngine {
	private static final String TAG = "GameEngine";
	private static HandlerThread glThread;
	private static Handler glHandler;

	/** Starts the render thread; the game's library counts as loaded once the thread runs. */
	public static synchronized void start(IF activity) {
		if (glThread == null) {
			glThread = new HandlerThread("GLThread");
			glThread.start();
			glHandler = new Handler(glThread.getLooper());
		}
		glHandler.post(() -> {
			IF.LIB_LOADED = true;
			Log.i(TAG, "library loaded");
		});
	}

	/** Queues a runnable on the render thread. */
	public static synchronized void queueEvent(Runnable runnable) {
		glHandler.post(runnable);
	}

	/** Waits until everything queued so far on the render thread has run. */
	public static void waitIdle() throws InterruptedException {
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		queueEvent(done::countDown);
		done.await(5, java.util.concurrent.TimeUnit.SECONDS);
	}
}
