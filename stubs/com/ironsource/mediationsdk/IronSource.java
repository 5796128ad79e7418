package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;

/**
 * Stand-in for ironSource (not served by any registry), one static SDK with one rewarded video
 * listener. Start always succeeds; a load answers no fill unless a test has called setFill(true);
 * a ready video, once shown, fires show, click, reward and close. Every callback is posted to the
 * main looper.
 */
public class IronSource {
    private static boolean fill;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static RewardedVideoManualListener listener;
    private static boolean available;

    public static void setFill(boolean fill) {
        IronSource.fill = fill;
    }

    public static void init(Activity activity, String appKey, final InitializationListener initListener) {
        MAIN.post(initListener::onInitializationComplete);
    }

    public static void setManualLoadRewardedVideo(RewardedVideoManualListener manualListener) {
        listener = manualListener;
    }

    public static void loadRewardedVideo() {
        final boolean filled = fill;
        MAIN.post(() -> {
            available = filled;
            if (listener == null) {
                return;
            }
            if (filled) {
                listener.onRewardedVideoAdReady();
            } else {
                listener.onRewardedVideoAdLoadFailed(new IronSourceError(509, "No fill"));
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return available;
    }

    public static void showRewardedVideo(final String placementName) {
        final boolean ready = available;
        available = false;
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onRewardedVideoAdShowFailed(new IronSourceError(520, "No video ready"));
                return;
            }
            Placement placement = new Placement(placementName, "reward", 1);
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            // Fires a click on every show; ironSource reports one only when the user taps the
            // video.
            listener.onRewardedVideoAdClicked(placement);
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(placement);
            listener.onRewardedVideoAdClosed();
        });
    }

    /** Nothing plays while the activity is paused, so there is nothing to hold. */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
