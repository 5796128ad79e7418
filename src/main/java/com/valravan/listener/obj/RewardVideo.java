/*
 * A loaded reward video that is shown from an Activity; the RewardListener passed to setListener
 * receives show, completion, error, reward verification with amount and name, close and click
 * events.
 */
package com.valravan.listener.obj;

import android.app.Activity;

public interface RewardVideo extends BaseVideoData {

    void show(Activity activity);

    void setListener(RewardListener listener);

    interface RewardListener {

        void onAdShow();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onAdClose();

        void onAdVideoClick();
    }
}
