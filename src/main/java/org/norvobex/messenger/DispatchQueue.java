/*
 * Starts its thread in the constructor and posts work to that thread's looper, so runnables posted
 * without delay run one at a time in posting order.
 */
package org.norvobex.messenger;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named background thread that runs posted runnables in order.
 */
public class DispatchQueue extends HandlerThread {
    private final Handler handler;

    public DispatchQueue(String threadName) {
        super(threadName);
        // Must come before getLooper, which waits for the started thread's looper and would give
        // null for a thread not yet started.
        start();
        handler = new Handler(getLooper());
    }

    public void postRunnable(Runnable runnable) {
        postRunnable(runnable, 0);
    }

    public void postRunnable(Runnable runnable, long delay) {
        // Zero and negative delays both post immediately.
        if (delay <= 0) {
            handler.post(runnable);
        } else {
            handler.postDelayed(runnable, delay);
        }
    }
}
