package net.zallanor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until the condition holds: the SDK answers there from its own threads. */
public final class Wait {

    public static void until(Callable<Boolean> condition) throws Exception {
        // The limit is thirty seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling comes before each check, so callbacks already queued run first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The pause gives the SDK's own threads time to post their next answer.
            Thread.sleep(20);
        }
    }
}
