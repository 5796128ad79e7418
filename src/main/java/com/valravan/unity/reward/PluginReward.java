/*
 * Loads Unity rewarded-video ads for a placement and routes the result to the primary request's ad
 * listener, or, for backfill requests, only to error logging. initSDK must run first so UnityAds
 * is initialized. loadRewardVideo then builds a RewardData for the placement and calls
 * UnityAds.load. On success it stores a response id of the form unity$<placementId> in the
 * RewardData. An InnerAdCallback, when set, hears every load success and failure whatever the
 * strategy. On a primary failure, requestFail uses the supplement bean's current stage either to
 * hand off to the dispatcher's supplement call or to report AD_FAIL.
 */
package com.valravan.unity.reward;

import android.content.Context;

import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.adcallback.InnerAdCallback;
import com.valravan.constant.AdState;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.listener.RYRewardADListener;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.matecache.OnChannelInitListener;
import com.valravan.plugin.InterRewardModel;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;
import com.valravan.unity.InitConfig;
import com.valravan.unity.wrapper.PluginModel;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

public class PluginReward extends PluginModel<RYRewardADListener> implements InterRewardModel {

    InitConfig initConfig;

    /**
     * Optional extra observer installed by setInnerAdCallback; while null, only the
     * strategy-dependent listener path runs.
     */
    private InnerAdCallback<RewardVideo> innerAdCallback;

    @Override
    public void initSDK(Context context, OnChannelInitListener onChannelInitListener, String... strings) {
        initConfig = InitConfig.getInstance(context, onChannelInitListener);
    }

    @Override
    public void loadRewardVideo(Context appContext, WarpDirec warpDirec, ABDispatchAdCallback abDispatchAdCallback, ExpSold ecpmSold, int strategy) {
        loadRewardVideoStrategy(appContext, warpDirec, abDispatchAdCallback, ecpmSold, strategy);
    }

    /**
     * 请求激励视频
     *
     * @param strategy            0:策略 非0：补漏
     */
    public void loadRewardVideoStrategy(Context appContext, final WarpDirec warpDirec, final ABDispatchAdCallback abDispatchAdCallback, final ExpSold ecpmSold, final int strategy) {
        final RYRewardADListener mCmRewardADListener = getCMAdListener(abDispatchAdCallback);
        final LinkData linkData = warpDirec.getLinkData();
        final SuppleBean suppleBean = createNativeSupplement(appContext, warpDirec.getPostionId(), linkData, warpDirec.getSuppleBean(), ecpmSold);

        // A null context ends the request through stopAdRequest and no load is attempted, though
        // the supplement bean has already been built.
        if (appContext == null) {
            stopAdRequest(linkData, mCmRewardADListener);
            return;
        }

        // The buyer position code serves both as the Unity placement id loaded here and as the id
        // RewardData later shows.
        final String buyerPositionCode = warpDirec.getDirectBean().getBuyerPositionCode();

        final RewardData rewardData = new RewardData(buyerPositionCode, linkData);
        UnityAds.load(buyerPositionCode, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // Example: placement "Rewarded_Android" yields the response id
                // "unity$Rewarded_Android".
                rewardData.setRewardVideoResponseId("unity" + "$" + placementId);
                if (innerAdCallback != null) innerAdCallback.onLoadSuccess(rewardData);
                // Only strategy 0, the main request, delivers AD_SUCCESS to the listener; a
                // backfill load with non-zero strategy reports success only to the inner callback.
                if (strategy == 0) {
                    if (mCmRewardADListener != null)
                        getRewardCallBack(mCmRewardADListener, rewardData, linkData, AdState.AD_SUCCESS);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                if (strategy == 0) {
                    // Strategy 0 goes through requestFail, which records the SDK message and may
                    // start supplementing. Other strategies only record the error's enum name on
                    // the supplement's link data with code -1.
                    requestFail(abDispatchAdCallback, suppleBean, rewardData, linkData, mCmRewardADListener, error, message);
                } else
                    addErrorMessageInfo(suppleBean.getmLinkData(), -1, error.name());
                // Runs after the strategy branch, for every failure.
                if (innerAdCallback != null) innerAdCallback.onLoadFail();
            }
        });
    }

    @Override
    public void setInnerAdCallback(InnerAdCallback<RewardVideo> innerAdCallback) {
        this.innerAdCallback = innerAdCallback;
    }

    private void requestFail(ABDispatchAdCallback abDispatchAdCallback, SuppleBean suppleBean, RewardData rewardData, LinkData linkData, RYRewardADListener mCmRewardADListener, UnityAds.UnityAdsLoadError error, String message) {
        // Without both a dispatcher and a supplement bean, nothing is recorded or reported.
        if (abDispatchAdCallback != null && suppleBean != null) {
            addErrorMessageInfo(suppleBean.getmLinkData(), -1, message);
            // Stages 2 and 3 pass the same stage number to supplementCall and report nothing to
            // the listener; any other stage reports AD_FAIL. Example: stage 3 calls
            // supplementCall(suppleBean, 3).
            switch (suppleBean.getCurrentStage()) {
                default:
                    getRewardCallBack(mCmRewardADListener, rewardData, linkData, AdState.AD_FAIL);
                    break;
                case 2:
                    abDispatchAdCallback.supplementCall(suppleBean, 2);
                    break;
                case 3:
                    abDispatchAdCallback.supplementCall(suppleBean, 3);
                    break;
            }
        }
    }

}
