package com.valravan.facebook.reward;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.RewardedVideoAd;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.tpartyutils.utils.LifeCycleUtils;
import com.valravan.tpartyutils.utils.inter.InterLifeCycle;

/**
 * Holds one loaded rewarded video for showing; the listener field is static, so it is shared by
 * all instances.
 */
public class RewardData implements RewardVideo {

    private static RewardListener mRewardListener;
    private RewardedVideoAd mRewardedVideoAd;
    private String mResponseId;


    @Override
    public void setListener(RewardListener listener) {
        // Setting a listener on any instance replaces it for every instance, because the field is
        // static.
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
        // Never returns null; an empty string means no ad has loaded.
        if (!TextUtils.isEmpty(mResponseId)){
            return mResponseId;
        }
        return "";
    }

    @Override
    public void show(Activity activity) {

            // Only an AppCompatActivity gets a lifecycle hook, which destroys the ad when the
            // activity is destroyed. For other activities the ad stays alive.
            if (activity instanceof AppCompatActivity) {
                ((AppCompatActivity) activity).getLifecycle().addObserver(new LifeCycleUtils(new InterLifeCycle() {
                    @Override
                    public void onDestroy() {
                        if (mRewardedVideoAd != null) {
                            mRewardedVideoAd.destroy();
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
            if (mRewardedVideoAd!=null && mRewardedVideoAd.isAdLoaded()){
                // An invalidated ad is silently not shown, and no callback is sent.
                if (mRewardedVideoAd.isAdInvalidated()){
                    return;
                }
                mRewardedVideoAd.show();
            }


    }
}
