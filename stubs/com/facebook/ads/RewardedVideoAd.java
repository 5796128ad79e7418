/*
 * Answers a load from a static fill flag instead of the network. On show it fires impression,
 * click, completion and close in one main-looper turn with no user tap, unlike the real ad, where
 * the user clicks and closes.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Meta Audience Network's rewarded video ad. A load answers no fill unless a test
 * has called setFill(true); a filled ad, once shown, fires show, click, reward and close. Every
 * callback is posted to the main looper.
 */
public class RewardedVideoAd implements Ad {
    private static boolean fill;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static void setFill(boolean fill) {
        RewardedVideoAd.fill = fill;
    }

    /** The settings of one load: the listener that hears its events. */
    public static class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }

    public class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener adListener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(adListener);
        }
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        final boolean filled = fill;
        MAIN.post(() -> {
            if (filled) {
                loaded = true;
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError(1001, "No fill"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        MAIN.post(() -> {
            listener.onLoggingImpression(this);
            listener.onAdClicked(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
