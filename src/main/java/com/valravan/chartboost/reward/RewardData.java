/*
 * Represents one cached Chartboost rewarded video by its location, together with the prefixed
 * response id and the listener that receives playback events forwarded by that location's
 * delegate.
 */
package com.valravan.chartboost.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

public class RewardData implements RewardVideo {
    public RewardListener mRewardListener;

    public String buyerPositionCode;
    public String mResponseId;

    public RewardData(LinkData linkData, String buyerPositionCode) {
        this.buyerPositionCode = buyerPositionCode;
    }

    @Override
    public void show(final Activity activity) {
        // Plays only when the SDK reports a cached video for this location; otherwise the call
        // does nothing.
        if (Chartboost.hasRewardedVideo(buyerPositionCode)) {
            Chartboost.showRewardedVideo(buyerPositionCode);
        }
    }


    @Override
    public String getRewardVideoResponseId() {
        // Null and empty ids both return "", so callers always get a non-null string.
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
}
