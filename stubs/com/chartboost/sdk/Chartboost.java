package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Chartboost (not served by any registry), one static SDK with one delegate. Start
 * always succeeds; caching a rewarded video answers no fill unless a test has called
 * setFill(true); a cached video, once shown, fires show, click, reward and close. Every event is
 * posted to the main looper and goes to the delegate set when it runs.
 */
public class Chartboost {
    private static boolean fill;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> cached = new HashSet<>();
    private static ChartboostDelegate delegate;

    public static void setFill(boolean fill) {
        Chartboost.fill = fill;
    }

    public static void startWithAppId(Context context, String appId, String appSignature) {
        MAIN.post(() -> {
            if (delegate != null) {
                delegate.didInitialize();
            }
        });
    }

    /** The stand-in writes no log of its own, so the level is not kept. */
    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheRewardedVideo(final String location) {
        final boolean filled = fill;
        MAIN.post(() -> {
            if (filled) {
                cached.add(location);
                if (delegate != null) {
                    delegate.didCacheRewardedVideo(location);
                }
            } else if (delegate != null) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return cached.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        if (!cached.remove(location)) {
            return;
        }
        MAIN.post(() -> {
            if (delegate != null) {
                delegate.didDisplayRewardedVideo(location);
                delegate.didClickRewardedVideo(location);
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didCloseRewardedVideo(location);
            }
        });
    }
}
