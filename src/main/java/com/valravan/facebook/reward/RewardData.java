/*
 * PluginReward stores the RewardedVideoAd before loading and the response id once loaded, and the
 * consumer supplies a RewardListener for completion, close and error events. show ties destroying
 * the ad to an AppCompatActivity's lifecycle and shows the ad only if it is loaded and not
 * invalidated.
 */
package com.valravan.facebook.reward;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.RewardedVideoAd;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.tpartyutils.utils.LifeCycleUtils;
import com.valravan.tpartyutils.utils.inter.InterLifeCycle;

/**
 * Holds one loaded rewarded video for showing, with its own listener.
 */
public class RewardData implements RewardVideo {

    private RewardListener mRewardListener;
    private RewardedVideoAd mRewardedVideoAd;
    private String mResponseId;


    @Override
    public void setListener(RewardListener listener) {
        mRewardListener = listener;
    }

    public RewardListener getListener() {
        return mRewardListener;
    }



    public void setmRewardedVideoAd(RewardedVideoAd mRewardedVideoAd) {
        this.mRewardedVideoAd = mRewardedVideoAd;
    }

    @Override
    public void setRewardVideoResponseId(String responseId) {
        this.mResponseId = responseId;
    }

    @Override
    public String getRewardVideoResponseId() {
        // Returns an empty string rather than null when no id has been set.
        if (!TextUtils.isEmpty(mResponseId)){
            return mResponseId;
        }
        return "";
    }

    @Override
    public void show(Activity activity) {

            // Other Activity types get no observer, so the ad is not destroyed with them.
            if (activity instanceof AppCompatActivity) {
                ((AppCompatActivity) activity).getLifecycle().addObserver(new LifeCycleUtils(new InterLifeCycle() {
                    @Override
                    public void onDestroy() {
                        if (mRewardedVideoAd != null) {
                            mRewardedVideoAd.destroy();
                            // Nulling it makes later show calls do nothing.
                            mRewardedVideoAd = null;
                        }
                    }

                    @Override
                    public void onResume() {
                    }

                    @Override
                    public void onPause() {

                    }
                }));
            }
            // An ad that is not loaded is silently not shown, with no listener callback.
            if (mRewardedVideoAd!=null && mRewardedVideoAd.isAdLoaded()){
                // An invalidated ad is not shown; the listener is told of the error.
                if (mRewardedVideoAd.isAdInvalidated()){
                    if (mRewardListener != null) {
                        mRewardListener.onVideoError();
                    }
                    return;
                }
                mRewardedVideoAd.show();
            }


    }
}
