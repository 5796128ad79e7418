package com.valravan;

import android.app.Activity;
import android.content.Context;

import com.valravan.core.ADSdk;
import com.valravan.databean.ExpInitParams;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.matecache.AdMaterialCached;

import sdk.core.base.config.AdConfig;

/**
 * The ad SDK's entry for the host: init, then poll and show rewarded videos by position id.
 * AdConfig.mediaId and AdConfig.host (the ad server) are set before init.
 */
public class VALRAVAN {

    public static void init(ExpInitParams params, OnInitCompleteListener listener) {
        // The init params are copied into AdConfig before ADSdk.init reads it.
        AdConfig.channelId = params.getChannelId();
        AdConfig.mediaUid = params.getMediaUid();
        AdConfig.serverId = params.getServerId();
        AdConfig.volume = params.getVolume();
        // The reward plug-ins (AppLovin, ironSource) need an Activity: the host's activity goes first.
        Context context = params.getActivity() != null ? params.getActivity() : params.getApplication();
        ADSdk.init(context, listener);
    }

    /** Whether a rewarded video for the position is ready; when none is, one is loaded. */
    public static boolean isRewardVideoAdCached(String positionId) {
        // Ready means the pool holds an entry for the position.
        boolean cached = AdMaterialCached.getInstance().rewardHashMap.containsKey(positionId);
        if (!cached) {
            // Preload returns at once while the SDK is not initialized or a load for the position
            // is running, so repeated polling starts no second load.
            ADSdk.preload(positionId);
        }
        return cached;
    }

    /** Shows the position's ready video; without one the listener gets onVideoError. */
    public static void showRewardVideoAd(Activity activity, String positionId, RewardVideo.RewardListener listener) {
        // Removing the video means it is shown at most once. Until a new one loads,
        // isRewardVideoAdCached returns false.
        RewardVideo video = AdMaterialCached.getInstance().rewardHashMap.remove(positionId);
        if (video == null) {
            if (listener != null) listener.onVideoError();
            return;
        }
        video.setListener(listener);
        video.show(activity);
        // Only positions flagged cyclic are loaded again right after a show. Others load on the
        // next isRewardVideoAdCached.
        if (ADSdk.isCyclicLoad(positionId)) {
            ADSdk.preload(positionId);
        }
    }
}
