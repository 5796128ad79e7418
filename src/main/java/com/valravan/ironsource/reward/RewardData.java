/*
 * Stands for the loaded ironSource rewarded video given to callers. show plays it under
 * placementName and, for AppCompatActivity hosts, forwards pause and resume to ironSource.
 * PluginReward's callbacks read the listener and response id stored here.
 */
package com.valravan.ironsource.reward;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.ironsource.mediationsdk.IronSource;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.tpartyutils.utils.LifeCycleUtils;
import com.valravan.tpartyutils.utils.inter.InterLifeCycle;

public class RewardData implements RewardVideo {

    public RewardListener mRewardListener;
    public String mResponseId;
    /**
     * Empty until PluginReward's load sets it from the buyer position code.
     */
    public String placementName = "";
    /**
     * The observer from the most recent show, kept so the next show can remove it before adding
     * its own.
     */
    public LifeCycleUtils lifeCycle;
    @Override
    public void show(Activity activity) {
        // The pause and resume forwarding to ironSource is registered only for AppCompatActivity;
        // the observer of an earlier show is removed first, so each event is forwarded once.
        if (activity instanceof AppCompatActivity){
            if (lifeCycle != null) ((AppCompatActivity) activity).getLifecycle().removeObserver(lifeCycle);
            ((AppCompatActivity) activity).getLifecycle().addObserver(lifeCycle = new LifeCycleUtils(new InterLifeCycle() {
                @Override
                public void onPause() {
                    IronSource.onPause(activity);
                }

                @Override
                public void onResume() {
                    IronSource.onResume(activity);
                }

                @Override
                public void onDestroy() {
                }
            }));
        }
        // When no video is available, show does nothing but tell the listener of the error.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo(placementName);
        } else if (mRewardListener != null) {
            mRewardListener.onVideoError();
        }
    }

    @Override
    public String getRewardVideoResponseId() {
        // A null or empty id is returned as "", so callers never receive null.
        if(!TextUtils.isEmpty(mResponseId)){
            return mResponseId;
        }
        return "";
    }

    @Override
    public void setRewardVideoResponseId(String rewardVideoResponseId) {
        this.mResponseId = rewardVideoResponseId;
    }

    /**
     * Returns null until a caller sets a listener; PluginReward checks for null before forwarding
     * each event.
     */
    public RewardVideo.RewardListener getListener() {
        return mRewardListener;
    }

    @Override
    public void setListener(RewardVideo.RewardListener listener) {
        mRewardListener = listener;
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }
}
