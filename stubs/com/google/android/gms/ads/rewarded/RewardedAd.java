/*
 * Answers a load from a static fill flag instead of the network, ignoring the request. On show it
 * runs shown, click, reward and dismissed in one main-looper turn with no user action, unlike the
 * real ad.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.UUID;

/**
 * Stand-in for Google Mobile Ads' rewarded ad. A load answers no fill unless a test has called
 * setFill(true); a filled ad, once shown, fires show, click, reward and close. Every callback is
 * posted to the main looper.
 */
public class RewardedAd {
    private static boolean fill;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo(UUID.randomUUID().toString());
    private FullScreenContentCallback callback;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void setFill(boolean fill) {
        RewardedAd.fill = fill;
    }

    public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback loadCallback) {
        final boolean filled = fill;
        MAIN.post(() -> {
            if (filled) {
                loadCallback.onAdLoaded(new RewardedAd(adUnitId));
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill for " + adUnitId));
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final FullScreenContentCallback events = callback;
        MAIN.post(() -> {
            if (events != null) {
                events.onAdShowedFullScreenContent();
                events.onAdClicked();
            }
            rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
            if (events != null) {
                events.onAdDismissedFullScreenContent();
            }
        });
    }
}
