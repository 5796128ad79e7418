/*
 * Holds the server config as a shared volatile ADScheduler and reloads it through Refresher. It
 * also owns a lazily made singleton whose Handler runs on its own HandlerThread. Refresher either
 * answers from the held scheduler or loads anew and swaps the result in. InitCallbackImpl moves
 * the plug-ins' start result onto the main thread for the host's listener.
 */
package sdk.core.manager.config;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.valravan.OnInitCompleteListener;
import com.valravan.ownassist.data.ADScheduler;
import com.valravan.tpartyutils.error.TPADError;
import com.valravan.tpartyutils.warpnet.wrapper.InternetResult;
import com.valravan.tpartyutils.warpnet.wrapper.NetWrapper;

import sdk.core.base.config.AdConfig;
import sdk.core.handler.AdHandler;
import sdk.core.log.LogUtils;
import sdk.core.net.util.JsonUtils;
import sdk.internal.channel.ChannelInitListener;

/**
 * The server's config (the scheduler), its refresher, and the SDK's background handler.
 */
public class ConfigManager {
    public static volatile ADScheduler scheduler;
    public static final Refresher refresher = new Refresher();
    private static ConfigManager instance;
    public final Handler handler;

    private ConfigManager() {
        // getLooper is called only after start, because the looper exists only once the thread
        // runs.
        HandlerThread thread = new HandlerThread("valravan-config");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized ConfigManager getInstance(Context context) {
        // The context is not used. synchronized keeps two first callers from starting two threads.
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /** Loads the config (/s/cfg) again; the result replaces the scheduler when its code is 20000. */
    public static class Refresher {
        public void refresh(boolean force) {
            refresh(force, null);
        }

        public void refresh(boolean force, InternetResult then) {
            // Unless forced, a held scheduler answers at once on the caller's thread. It is
            // re-serialised to JSON with its own code, and no request is made.
            if (!force && scheduler != null) {
                if (then != null) then.requestResult(JsonUtils.toJson(scheduler), scheduler.code);
                return;
            }
            NetWrapper.loadDisConfig(AdConfig.host, new InternetResult() {
                @Override
                public void requestResult(String result, int code) {
                    // Only code 20000 replaces the scheduler; any other code keeps the old one.
                    // Either way, then still receives the raw result and code.
                    if (code == 20000) {
                        scheduler = JsonUtils.fromJson(ADScheduler.class, result);
                    } else {
                        LogUtils.error("config refused: " + code);
                    }
                    if (then != null) then.requestResult(result, code);
                }

                @Override
                public void requestErrorCode(TPADError error) {
                    LogUtils.error("config failed: " + error);
                    if (then != null) then.requestErrorCode(error);
                }
            });
        }
    }

    public static class InitTask {
        /** Hands the plug-ins' start result to the host's listener on the main thread. */
        public static class InitCallbackImpl implements ChannelInitListener {
            private final OnInitCompleteListener listener;

            public InitCallbackImpl(OnInitCompleteListener listener) {
                this.listener = listener;
            }

            @Override
            public void onInitResult(boolean isSuccess) {
                // A new AdHandler is made each time, and each one posts to the main looper, so the
                // listener runs on the main thread whichever thread reported.
                new AdHandler().adPost(() -> {
                    if (listener != null) listener.onInitializationComplete(isSuccess);
                });
            }
        }
    }
}
