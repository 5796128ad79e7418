/*
 * Contract for a reward-video provider: initSDK also takes an OnChannelInitListener,
 * loadRewardVideo adds an int strategy, and setInnerAdCallback registers an InnerAdCallback typed
 * to RewardVideo.
 */
package com.valravan.plugin;

import android.content.Context;

import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.adcallback.InnerAdCallback;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.matecache.OnChannelInitListener;

public interface InterRewardModel {
    void initSDK(Context context, OnChannelInitListener onChannelInitListener, String... args);

    /**
     * The strategy is passed through unchanged.
     */
    void loadRewardVideo(final Context context, WarpDirec positionWarp,
                         ABDispatchAdCallback adCallback, ExpSold expSold, int strategy);

    /**
     * This callback is registered apart from the ABDispatchAdCallback given to each
     * loadRewardVideo call.
     */
    void setInnerAdCallback(InnerAdCallback<RewardVideo> cb);
}
