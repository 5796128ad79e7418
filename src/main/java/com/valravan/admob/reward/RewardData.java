/*
 * Wraps one loaded AdMob RewardedAd with its link data, response id and the app's RewardListener,
 * turning AdMob full-screen and reward events into listener calls. show attaches a
 * FullScreenContentCallback and then shows the ad with the reward listener field. Clicks and
 * impressions go through HandlerAdCallBack with the link data, while close, show errors and
 * rewards call the listener directly. After a dismiss or a failure to show, rewardedAd is cleared,
 * so later show calls do nothing until setRewardedAd supplies a new ad.
 */
package com.valravan.admob.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.valravan.adcallback.HandlerAdCallBack;
import com.valravan.constant.AdState;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

public class RewardData implements RewardVideo {
    public RewardVideo.RewardListener mRewardListener;
    public LinkData linkData;
    public RewardedAd rewardedAd;
    public String mResponseId;

    public RewardData(LinkData linkData) {
        this.linkData = linkData;
    }

    /**
     * On reward, onVideoComplete fires first, then onRewardVerify with true and the item's amount
     * and type; with no listener set the event is dropped.
     */
    public final OnUserEarnedRewardListener rewardAdInteractionListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem item) {
            //奖励发放
            if (mRewardListener != null) {
                mRewardListener.onVideoComplete();
                mRewardListener.onRewardVerify(true, item.getAmount(), item.getType());
            }
        }
    };

    @Override
    public void show(Activity activity) {
        // With no ad loaded, or after the ad was dismissed or failed to show, show does nothing.
        if (rewardedAd != null) {
            // The callback is attached before show so that events from the start of the display
            // are caught.
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    //激励视频 广告点击回调
                    if (mRewardListener != null) {
                        HandlerAdCallBack.getInstance().rewardStatusAdCallBack(mRewardListener,
                                linkData, AdState.AD_CLICKED);
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    if (mRewardListener != null) {
                        mRewardListener.onAdClose();
                    }
                    // Dropped after close so this RewardData cannot show the same ad twice.
                    rewardedAd = null;

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    if (mRewardListener != null) {
                        mRewardListener.onVideoError();
                    }
                    rewardedAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    //激励视频展示回调
                    if (mRewardListener != null) {
                        HandlerAdCallBack.getInstance().rewardStatusAdCallBack(mRewardListener,
                                linkData, AdState.AD_EXPOSURE);
                    }
                }

            });
            rewardedAd.show(activity, rewardAdInteractionListener);
        }

    }

    @Override
    public void setListener(RewardVideo.RewardListener listener) {
        mRewardListener = listener;
    }

    @Override
    public String getRewardVideoResponseId() {
        // Never returns null: a null or empty id gives an empty string.
        return !TextUtils.isEmpty(mResponseId) ? mResponseId : "";
    }

    @Override
    public void setRewardVideoResponseId(String responseId) {
        this.mResponseId = responseId;
    }

    public void setRewardedAd(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }
}
