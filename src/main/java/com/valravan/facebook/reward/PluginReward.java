/*
 * Loads Audience Network rewarded video ads and wires their events to the caller.
 * loadRewardVideoStrategy creates a RewardData and a RewardedVideoAd, defines a listener over
 * both, stores the ad in the RewardData and then starts loading. With strategy 0 results go
 * straight to the RYRewardADListener from the dispatch callback; otherwise only errors are
 * recorded, and the inner callback carries the outcome. Show-time events go to whatever
 * RewardListener the consumer has set on the RewardData.
 */
package com.valravan.facebook.reward;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.adcallback.HandlerAdCallBack;
import com.valravan.adcallback.InnerAdCallback;
import com.valravan.constant.AdState;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.facebook.config.InitConfig;
import com.valravan.facebook.wrapper.PluginModel;
import com.valravan.listener.RYRewardADListener;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.matecache.OnChannelInitListener;
import com.valravan.plugin.InterRewardModel;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

public class PluginReward extends PluginModel<RYRewardADListener> implements InterRewardModel {

    /**
     * Told of every load success and failure whatever the strategy; it stays null until
     * setInnerAdCallback is called.
     */
    private InnerAdCallback<RewardVideo> innerAdCallback;


    @Override
    public void initSDK(Context context, OnChannelInitListener listener, String... mediaId) {
        // Unlike the native plugin, the init listener is passed through; only the first media id
        // is used.
        InitConfig.getInstance(context, mediaId[0], listener);
    }

    @Override
    public void loadRewardVideo(Context context, WarpDirec directObject, ABDispatchAdCallback adCallback, ExpSold expSold, int strategy) {
        loadRewardVideoStrategy(context, directObject, adCallback, expSold, strategy);
    }


    @Override
    public void setInnerAdCallback(InnerAdCallback<RewardVideo> innerAdCallback) {
        this.innerAdCallback = innerAdCallback;
    }

    /**
     * 激励视频处理逻辑
     */
    public void loadRewardVideoStrategy(Context context, WarpDirec directObject, ABDispatchAdCallback abDispatchAdCallback, ExpSold expSold, int strategy) {
        RYRewardADListener mCmRewardADListener = getCMAdListener(abDispatchAdCallback);
        LinkData linkData = directObject.getLinkData();
        SuppleBean suppBeanObj = createNativeSupplement(context, directObject.getPostionId(), linkData,
                directObject.getSuppleBean(), expSold);
        // A null context ends the request before any ad object is built.
        if (context == null) {
            stopAdRequest(linkData, mCmRewardADListener);
            return;
        }
        // Final so the anonymous listener can share it; the consumer attaches its RewardListener
        // to it later.
        final RewardData rewardData = new RewardData();

        final RewardedVideoAd rewardedVideoAd
                = new RewardedVideoAd(context, directObject.getDirectBean().getBuyerPositionCode());

        RewardedVideoAdListener rewardedVideoListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Strategy 0 goes through the full failure path; any other strategy only logs the
                // error code and message on the supplement link data.
                if (strategy == 0) {
                    requestFail(abDispatchAdCallback, suppBeanObj, rewardData, linkData, mCmRewardADListener, adError);
                }else {
                    addErrorMessageInfo(suppBeanObj.getmLinkData(), adError.getErrorCode(), adError.getErrorMessage());
                }
                if (innerAdCallback != null) {
                    innerAdCallback.onLoadFail();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != null) {
                    // The response id is the placement id with a prefix, so placement "123_456"
                    // gives "facebook$123_456".
                    rewardData.setRewardVideoResponseId("facebook$" + ad.getPlacementId());
                        // The inner callback hears of the load first, then the direct listener
                        // under strategy 0.
                        if (innerAdCallback != null) {
                            innerAdCallback.onLoadSuccess(rewardData);
                        }
                        if (strategy == 0) {
                            if (mCmRewardADListener != null) {
                                getRewardCallBack(mCmRewardADListener, rewardData, linkData, AdState.AD_SUCCESS);
                            }
                        }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Clicks and impressions are reported only once a RewardListener has been
                // attached, typically after the ad is handed out.
                if (rewardData.getListener() != null) {
                    HandlerAdCallBack.getInstance().
                            rewardStatusAdCallBack(rewardData.getListener(), linkData, AdState.AD_CLICKED);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (rewardData.getListener() != null) {
                    HandlerAdCallBack.getInstance().
                            rewardStatusAdCallBack(rewardData.getListener(), linkData, AdState.AD_EXPOSURE);
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                if (rewardData.getListener() != null) {
                    rewardData.getListener().onVideoComplete();
                }
            }

            @Override
            public void onRewardedVideoClosed() {
                if (rewardData.getListener() != null) {
                    rewardData.getListener().onAdClose();
                }
            }
        };
        // Stored before loadAd so the RewardData already holds the ad when onAdLoaded passes it
        // on.
        rewardData.setmRewardedVideoAd(rewardedVideoAd);

        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(rewardedVideoListener).build());
    }

    /**
     * With no dispatch callback or supplement bean nothing is recorded or reported. Stage 2 or 3
     * returns the bean to the dispatcher with that stage; any other stage reports AD_FAIL through
     * getRewardCallBack with the unused RewardData.
     */
    private void requestFail(ABDispatchAdCallback abDispatchAdCallback, SuppleBean suppBeanObj, RewardData rewardData, LinkData linkData, RYRewardADListener mCmRewardADListener, AdError adError) {
        if (abDispatchAdCallback != null && suppBeanObj != null) {
            addErrorMessageInfo(suppBeanObj.getmLinkData(), adError.getErrorCode(), adError.getErrorMessage());
            int supStage = suppBeanObj.getCurrentStage();
            if (supStage == 2) {
                abDispatchAdCallback.supplementCall(suppBeanObj, 2);
            } else if (supStage == 3) {
                abDispatchAdCallback.supplementCall(suppBeanObj, 3);
            } else {
                getRewardCallBack(mCmRewardADListener, rewardData, linkData, AdState.AD_FAIL);
            }
        }
    }


}
