/*
 * Reward-video load callback, with an extra hook that receives a cached RewardVideo.
 */
package com.valravan.listener;

import com.valravan.listener.obj.RewardVideo;

public interface RYRewardADListener extends ADListener<RewardVideo> {

    void onLoadCached(RewardVideo rewardVideo);
}
