package net.zallanor.base.util.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's work off the UI thread and hands results back to it.
 */
public class ApiExecutorFactory {

    private static final HandlerExecutor HANDLER_EXECUTOR = new HandlerExecutor();

    public static HandlerExecutor getHandlerExecutor() {
        return HANDLER_EXECUTOR;
    }

    public static class HandlerExecutor {

        private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "zallaNor-async");
            thread.setDaemon(true);
            return thread;
        });

        public void runAsync(Runnable runnable) {
            executor.execute(runnable);
        }

        public void runOnUiThread(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
