/*
 * Starts the Chartboost SDK once per process from app manifest metadata and routes its
 * rewarded-video events to per-location delegates. getInstance runs init on the first call; init
 * reads the app id and signature, starts the SDK, then installs one global delegate. That delegate
 * reports initialization to the channel listener and forwards each rewarded event through the
 * delegates map. Reward loaders register in that map before caching a location, so the events of a
 * location reach its loader.
 */
package com.valravan.chartboost;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.valravan.matecache.OnChannelInitListener;

import java.util.HashMap;
import java.util.Map;

public class InitConfig {
    /**
     * Set right after startWithAppId, before the SDK reports initialization, so later getInstance
     * calls skip init even while initialization is still pending.
     */
    public static boolean initDone;
    /**
     * Chartboost holds one delegate: the one set in init, which hands each location's events to the
     * delegate that the load of that location puts here (loads and events run on the main thread).
     */
    public static final Map<String, ChartboostDelegate> delegates = new HashMap<>();
    /**
     * Fallback for locations with no registered delegate; the base class supplies every method, so
     * such events go to its defaults.
     */
    private static final ChartboostDelegate NONE = new ChartboostDelegate() {
    };

    private InitConfig() {
    }

    /**
     * The instance is created when the holder class is first used.
     */
    public static class InitConfigHolder {
        public static final InitConfig initConfig = new InitConfig();
    }

    /**
     * The listener only matters on the first call; later calls return the same instance without
     * reading it.
     */
    public static InitConfig getInstance(Context context, OnChannelInitListener onChannelInitListener) {
        if (!initDone)
            InitConfigHolder.initConfig.init(context.getApplicationContext(), onChannelInitListener);
        return InitConfigHolder.initConfig;
    }

    private void init(Context context, final OnChannelInitListener onChannelInitListener) {
        String appId = null;
        String appSignature = null;
        try {
            // Reads meta-data of this app's own package; if the package is not found, both values
            // stay null and the SDK is still started with them.
            ApplicationInfo app = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            appId = bundle.getString("chartboost.sdk.key");
            appSignature = bundle.getString("chartboost.sdk.appsign");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Chartboost.startWithAppId(context, appId, appSignature);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        initDone = true;

        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didInitialize() {
                super.didInitialize();
                if (onChannelInitListener != null) {
                    // Reports under the channel name "chartboost" and always passes true.
                    onChannelInitListener.onInitializationComplete("chartboost", true);
                }
            }

            @Override
            public void didCacheRewardedVideo(String location) {
                // Each event looks up its location when it fires, so a delegate registered after
                // init still receives it.
                of(location).didCacheRewardedVideo(location);
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                of(location).didFailToLoadRewardedVideo(location, error);
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                of(location).didDisplayRewardedVideo(location);
            }

            @Override
            public void didClickRewardedVideo(String location) {
                of(location).didClickRewardedVideo(location);
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                of(location).didCompleteRewardedVideo(location, reward);
            }

            @Override
            public void didCloseRewardedVideo(String location) {
                of(location).didCloseRewardedVideo(location);
            }
        });
    }

    /**
     * Returns the registered delegate or NONE, so an unknown location never leads to a null
     * dereference.
     */
    private static ChartboostDelegate of(String location) {
        ChartboostDelegate delegate = delegates.get(location);
        return delegate != null ? delegate : NONE;
    }
}
