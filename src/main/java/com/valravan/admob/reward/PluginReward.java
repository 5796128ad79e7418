/*
 * Loads AdMob rewarded ads for one placement and reports results in two ways. An InnerAdCallback
 * hears of every load when one is set, and the reward listener from the dispatch callback hears of
 * results only when strategy is 0. loadRewardVideo delegates to loadRewardVideoStrategy, which
 * builds the supplement bean, stops when context is null, and creates a RewardData holding the
 * link data. It then calls RewardedAd.load with the buyer position code and the AdRequest from
 * InitConfig, so initSDK must run first. On failure with strategy 0, stage 2 or 3 asks for a
 * supplement and other stages report failure; with any other strategy only the error is recorded.
 */
package com.valravan.admob.reward;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.adcallback.InnerAdCallback;
import com.valravan.admob.config.InitConfig;
import com.valravan.admob.wrapper.PluginModel;
import com.valravan.constant.AdState;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.listener.RYRewardADListener;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.matecache.OnChannelInitListener;
import com.valravan.plugin.InterRewardModel;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

/**
 * admob 激励视频插件
 */
public class PluginReward extends PluginModel<RYRewardADListener> implements InterRewardModel {
    /**
     * Set through setInnerAdCallback; when non-null it gets the RewardData on load and onLoadFail
     * on failure, whatever the strategy.
     */
    public InnerAdCallback<RewardVideo> innerAdCallback;
    public InitConfig initConfig;

    @Override
    public void initSDK(Context context, OnChannelInitListener listener, String... params) {
        // params[3] is passed as the app volume, so at least four params are required or this throws.
        initConfig = InitConfig.getInstance(context, params[0], listener, params[3]);
    }

    @Override
    public void loadRewardVideo(Context context, WarpDirec direc, ABDispatchAdCallback callback, ExpSold sold, int strategy) {
        this.loadRewardVideoStrategy(context, direc, callback, sold, strategy);
    }

    public void loadRewardVideoStrategy(Context context, WarpDirec direc, final ABDispatchAdCallback abDispatchAdCallback,
                                        ExpSold sold, final int strategy) {
        final RYRewardADListener mCmRewardADListener = getCMAdListener(abDispatchAdCallback);
        final LinkData linkData = direc.getLinkData();
        // Built before the context check, so it is created even for a request that is stopped at
        // once.
        final SuppleBean suppleBean = createNativeSupplement(context, direc.getPostionId(),
                linkData, direc.getSuppleBean(), sold);
        if (context == null) {
            stopAdRequest(linkData, mCmRewardADListener);
            return;
        }
        //在创建广告前
        final RewardData rewardData = new RewardData(linkData);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                String responseInfo = rewardedAd.getResponseInfo().getResponseId();
                //获取广告成功id
                rewardData.setRewardVideoResponseId("admob" + "$" + responseInfo);
                rewardData.setRewardedAd(rewardedAd);
                if (innerAdCallback != null) {
                    // The inner callback is told before the strategy check, so it hears of every
                    // successful load.
                    innerAdCallback.onLoadSuccess(rewardData);
                }
                //如果策略为0
                if (strategy == 0) {
                    //走到这里说明广告创建成功了
                    if (null != mCmRewardADListener) {
                        getRewardCallBack(mCmRewardADListener, rewardData, linkData,
                                AdState.AD_SUCCESS);
                    }
                }

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // With strategy 0 a failure follows the supplement stages; otherwise the error is
                // only logged, and the caller learns of it through the inner callback alone.
                if (strategy == 0) {
                    //走到这里说明这个渠道广告创建失败了
                    if (abDispatchAdCallback != null && suppleBean != null) {
                        addErrorMessageInfo(suppleBean.getmLinkData(), loadAdError.getCode(),
                                loadAdError.getMessage());
                        //阶段为2或3时请求补充，否则回调失败
                        switch (suppleBean.getCurrentStage()) {
                            case 2:
                                abDispatchAdCallback.supplementCall(suppleBean,
                                        2);
                                break;
                            case 3:
                                abDispatchAdCallback.supplementCall(suppleBean,
                                        3);
                                break;
                            default:
                                // The failure callback still carries rewardData, which has no
                                // RewardedAd set on this path.
                                getRewardCallBack(mCmRewardADListener, rewardData, linkData,
                                        AdState.AD_FAIL);
                                break;
                        }
                    }
                } else {
                    if (suppleBean != null) {
                        addErrorMessageInfo(suppleBean.getmLinkData(), loadAdError.getCode(),
                                loadAdError.getMessage());
                    }
                }
                if (innerAdCallback != null) {
                    innerAdCallback.onLoadFail();
                }
            }
        };
        // The placement id comes from the direct bean's buyer position code; results arrive
        // through adLoadCallback.
        RewardedAd.load(context, direc.getDirectBean()
                .getBuyerPositionCode(), initConfig.getAdRequest(), adLoadCallback);


    }

    @Override
    public void setInnerAdCallback(InnerAdCallback<RewardVideo> rewardVideoInnerAdCallback) {
        this.innerAdCallback = rewardVideoInnerAdCallback;
    }

}
