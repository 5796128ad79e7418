/*
 * Loads a Chartboost rewarded video for one location and relays its lifecycle to the host ad
 * framework. loadRewardVideo forwards to loadRewardVideoStrategy, which builds a RewardData for
 * the buyer position code, registers a per-location delegate in InitConfig.delegates and asks the
 * SDK to cache that location. Cache results go to the inner callback when one is set and, only
 * when sspStrategy is 0, to the framework listener. Display, click, close and completion go to the
 * listener later set on the RewardData, forwarded by the global delegate that InitConfig installs.
 */
package com.valravan.chartboost.reward;

import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.adcallback.HandlerAdCallBack;
import com.valravan.adcallback.InnerAdCallback;
import com.valravan.chartboost.InitConfig;
import com.valravan.chartboost.wrapper.PluginModel;
import com.valravan.constant.AdState;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.listener.RYRewardADListener;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.matecache.OnChannelInitListener;
import com.valravan.plugin.InterRewardModel;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

public class PluginReward extends PluginModel<RYRewardADListener> implements InterRewardModel {
    /**
     * Kept from initSDK; the load path does not read it.
     */
    public OnChannelInitListener mOnChannelInitListener;
    /**
     * Read when delegate events fire, so a callback set after a load starts still receives that
     * load's result.
     */
    public InnerAdCallback<RewardVideo> innerAdCallback;
    public InitConfig initConfig;

    @Override
    public void initSDK(final Context context, OnChannelInitListener onChannelInitListener, String... pars) {
        mOnChannelInitListener = onChannelInitListener;
        initConfig = InitConfig.getInstance(context, onChannelInitListener);
    }

    @Override
    public void loadRewardVideo(Context context, WarpDirec warpDirec, final ABDispatchAdCallback abDispatchAdCallback, ExpSold sold, int sspStrategy) {
        loadRewardVideoStrategy(context, warpDirec, abDispatchAdCallback, sold, sspStrategy);
    }

    @Override
    public void setInnerAdCallback(InnerAdCallback<RewardVideo> innerAdCallback) {
        this.innerAdCallback = innerAdCallback;
    }

    public void loadRewardVideoStrategy(final Context context, final WarpDirec warpDirec,
                                        final ABDispatchAdCallback abDispatchAdCallback, ExpSold sold, final int sspStrategy) {
        // Captured by the delegate so all events of this load report to the same framework
        // listener.
        final RYRewardADListener mCmRewardADListener = getCMAdListener(abDispatchAdCallback);
        final LinkData linkData = warpDirec.getLinkData();
        // Built before the context check; its current stage picks the failure route in
        // requestFail.
        final SuppleBean suppleBean = createNativeSupplement(context, warpDirec.getPostionId(), linkData, warpDirec.getSuppleBean(), sold);
        // Without a context nothing is cached: the link data and listener go to the inherited
        // stopAdRequest and the method returns before touching the SDK.
        if (context == null) {
            stopAdRequest(linkData, mCmRewardADListener);
            return;
        }
        // The buyer position code serves as the Chartboost location; RewardData keeps it so show
        // can play the cached video later.
        final RewardData rewardData = new RewardData(linkData, warpDirec.getDirectBean().getBuyerPositionCode());

        // Chartboost holds a single global delegate (InitConfig's): it hands this location's events
        // to the delegate put here, so a load of another location neither replaces it nor init's.
        InitConfig.delegates.put(warpDirec.getDirectBean().getBuyerPositionCode(), new ChartboostDelegate() {
            @Override
            public void didCacheRewardedVideo(String location) {
                Log.e("chartboost", "didCacheRewardedVideo");
                // The response id is the location with a "chartboost$" prefix, so location
                // main_reward gives "chartboost$main_reward".
                rewardData.setRewardVideoResponseId("chartboost$" + location);

                if (innerAdCallback != null) {
                    innerAdCallback.onLoadSuccess(rewardData);
                }

                // With sspStrategy 0 the success also reaches the framework listener; otherwise
                // only the inner callback hears it.
                if (sspStrategy == 0) {
                    if (mCmRewardADListener != null)
                        getRewardCallBack(mCmRewardADListener, rewardData, linkData, AdState.AD_SUCCESS);
                }
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                // Strategy 0 takes the stage-based failure route; other strategies only record the
                // error's enum name, under code -2, on the supplement's link data.
                if (sspStrategy == 0) {
                    requestFail(abDispatchAdCallback, suppleBean, rewardData, linkData, mCmRewardADListener, error);
                } else {
                    addErrorMessageInfo(suppleBean.getmLinkData(), -2, error.name());
                }
                // The inner callback hears every failure regardless of strategy.
                if (innerAdCallback != null) {
                    innerAdCallback.onLoadFail();
                }
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                Log.e("chartboost", "didDisplayRewardedVideo");
                // Playback events use the listener set on RewardData after the load and are
                // dropped while it is unset.
                if (rewardData.getListener() != null) {
                    HandlerAdCallBack.getInstance().rewardStatusAdCallBack(rewardData.getListener(), linkData, AdState.AD_EXPOSURE);
                }
            }

            @Override
            public void didClickRewardedVideo(String location) {
                Log.e("chartboost", "didClickRewardedVideo");
                if (rewardData.getListener() != null) {
                    HandlerAdCallBack.getInstance().rewardStatusAdCallBack(rewardData.getListener(), linkData, AdState.AD_CLICKED);
                }
            }

            @Override
            public void didCloseRewardedVideo(String location) {
                Log.e("chartboost", "didCloseRewardedVideo");
                if (rewardData.getListener() != null) {
                    HandlerAdCallBack.getInstance().rewardStatusAdCallBack(rewardData.getListener(), linkData, AdState.AD_DISMISS);
                }
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                Log.e("chartboost", "didCompleteRewardedVideo");
                if (rewardData.getListener() != null) {
                    // Completion and reward come from one SDK event: the video is reported
                    // complete, then the reward is verified with the SDK amount and the location
                    // as its label.
                    rewardData.getListener().onVideoComplete();
                    rewardData.getListener().onRewardVerify(true, reward, location);
                }
            }
        });
        // Caching starts only after the delegate is registered, so the cache result finds this
        // load's delegate in the map.
        Chartboost.cacheRewardedVideo(warpDirec.getDirectBean().getBuyerPositionCode());
    }

    /**
     * Records the impression error's enum name under code -2, then resumes the supplement at stage
     * 2 or 3, or reports AD_FAIL for any other stage. With a null dispatch callback or supplement
     * it does nothing.
     */
    private void requestFail(ABDispatchAdCallback abDispatchAdCallback,
                             SuppleBean suppleBean, RewardData rewardData, LinkData linkData, RYRewardADListener mCmRewardADListener, CBError.CBImpressionError cbImpressionError) {
        if (abDispatchAdCallback != null && suppleBean != null) {
            addErrorMessageInfo(suppleBean.getmLinkData(), -2, cbImpressionError.name());
            int stage = suppleBean.getCurrentStage();
            switch (stage) {
                case 2:
                    abDispatchAdCallback.supplementCall(suppleBean, 2);
                    break;
                case 3:
                    abDispatchAdCallback.supplementCall(suppleBean, 3);
                    break;
                default:
                    getRewardCallBack(mCmRewardADListener, rewardData, linkData, AdState.AD_FAIL);
                    break;
            }
        }
    }

}
