/*
 * Holds one loaded Unity rewarded ad and shows it. Unity show callbacks become RewardListener
 * calls, and exposure and click are reported through HandlerAdCallBack. PluginReward creates it
 * with the placement id and link data and sets the response id when loading succeeds. The caller
 * must set the listener before show, because every callback is skipped while it is null.
 */
package com.valravan.unity.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.valravan.adcallback.HandlerAdCallBack;
import com.valravan.constant.AdState;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class RewardData implements RewardVideo {

    private LinkData linkData; // 上报数据
    private RewardListener mRewardListener; // 广告回调
    private final String placementId; // 广告请求参数 ：id
    private String mResponseId; // 当前广告唯一凭证

    public RewardData(String placementId, LinkData linkData) {
        this.placementId = placementId;
        this.linkData = linkData;
    }

    @Override
    public void setListener(RewardListener listener) {
        mRewardListener = listener;
    }

    @Override
    public void setRewardVideoResponseId(String responseId) {
        mResponseId = responseId;
    }

    @Override
    public String getRewardVideoResponseId() {
        // Returns an empty string instead of null when no response id is set, as before a load
        // succeeds.
        if (!TextUtils.isEmpty(mResponseId)) {
            return mResponseId;
        }

        return "";
    }

    @Override
    public void show(Activity context) {
        // Shows the placement id this object was created with, using default show options.
        UnityAds.show(context, placementId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                // A show failure is forwarded only as onVideoError; no AdState is reported for it.
                if (mRewardListener != null) mRewardListener.onVideoError();
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                if (mRewardListener != null)
                    HandlerAdCallBack.getInstance().rewardStatusAdCallBack(mRewardListener, linkData, AdState.AD_EXPOSURE);
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                if (mRewardListener != null)
                    HandlerAdCallBack.getInstance().rewardStatusAdCallBack(mRewardListener, linkData, AdState.AD_CLICKED);
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                if (mRewardListener != null) {
                    // COMPLETED has no break, so it calls onVideoComplete and then falls through
                    // to onAdClose. SKIPPED calls only onAdClose, and any other state calls
                    // neither.
                    switch (state) {
                        case COMPLETED:
                            mRewardListener.onVideoComplete();
                        case SKIPPED:
                            mRewardListener.onAdClose();
                            break;
                    }
                }
            }
        });
    }
}
