/*
 * Holds the result of one AppLovin rewarded load: the loaded MaxRewardedAd, a prefixed response id
 * and the listener that receives playback events from PluginReward's ad listener.
 */
package com.valravan.applovin.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.valravan.listener.obj.RewardVideo;

public class RewardData implements RewardVideo {
    public RewardListener mRewardListener;
    public String mResponseId;
    public MaxRewardedAd rewardedAd;

    public RewardData() {
    }

    @Override
    public void show(final Activity activity) {

        // Showing does nothing unless a load has stored the ad and the SDK reports it ready.
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd();
        }

    }


    @Override
    public String getRewardVideoResponseId() {
        // Null and empty ids both come back as "", so callers never receive null.
        if (!TextUtils.isEmpty(mResponseId)) {
            return mResponseId;
        } else {
            return "";
        }
    }

    @Override
    public void setRewardVideoResponseId(String responseId) {
        this.mResponseId = responseId;
    }

    @Override
    public void setListener(RewardListener listener) {
        mRewardListener = listener;
    }

    public RewardListener getListener() {
        return mRewardListener;
    }

    public void setRewardedAd(MaxRewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }
}
