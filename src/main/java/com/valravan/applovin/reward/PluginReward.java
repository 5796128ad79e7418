/*
 * Loads an AppLovin MAX rewarded ad for one placement and relays its lifecycle to the host ad
 * framework. loadRewardVideo forwards to loadRewardVideoStrategy, which builds a RewardData,
 * attaches a listener to the MaxRewardedAd for the buyer position code, and starts the load. Load
 * results go to the inner callback when one is set and, only when sspStrategy is 0, to the
 * framework listener. Display, click, hide, completion and reward events go to whatever listener
 * the caller later sets on the RewardData.
 */
package com.valravan.applovin.reward;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.adcallback.HandlerAdCallBack;
import com.valravan.adcallback.InnerAdCallback;
import com.valravan.applovin.InitConfig;
import com.valravan.applovin.wrapper.PluginModel;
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
     * Read inside the ad listener when an event fires, not when the load starts, so a callback set
     * after loadRewardVideo still receives that load's result.
     */
    public InnerAdCallback<RewardVideo> innerAdCallback;
    /**
     * Kept after initSDK; the load path does not read it.
     */
    public InitConfig initConfig;

    @Override
    public void initSDK(Context context, OnChannelInitListener onChannelInitListener, String... pars) {
        initConfig = InitConfig.getInstance(context, onChannelInitListener);
    }

    @Override
    public void setInnerAdCallback(InnerAdCallback<RewardVideo> innerAdCallback) {
        this.innerAdCallback = innerAdCallback;
    }

    @Override
    public void loadRewardVideo(Context context, WarpDirec warpDirec,
                                ABDispatchAdCallback abDispatchAdCallback, ExpSold
                                        sold, int sspStrategy) {
        // Forwards unchanged; sspStrategy decides below whether load outcomes also reach the
        // framework listener.
        loadRewardVideoStrategy(context, warpDirec, abDispatchAdCallback, sold, sspStrategy);
    }

    public void loadRewardVideoStrategy(final Context context, final WarpDirec warpDirec,
                                        final ABDispatchAdCallback abDispatchAdCallback, ExpSold sold, final int sspStrategy) {
        // Resolved once and captured by the listener, so every later event of this load reports to
        // the same framework listener.
        final RYRewardADListener mCmRewardADListener = getCMAdListener(abDispatchAdCallback);
        final LinkData linkData = warpDirec.getLinkData();
        // Built before the context check by the inherited helper; its current stage later picks
        // the failure route in requestFail.
        final SuppleBean suppleBean = createNativeSupplement(context, warpDirec.getPostionId(), linkData, warpDirec.getSuppleBean(), sold);
        // Without a context, the link data and listener go to the inherited stopAdRequest and the
        // method returns before any SDK call.
        if (context == null) {
            stopAdRequest(linkData, mCmRewardADListener);
            return;
        }

        // One RewardData per load; onAdLoaded fills it, and its listener receives the display-time
        // events.
        final RewardData rewardData = new RewardData();

        // The cast requires the caller to pass an Activity; the buyer position code is used as the
        // MAX ad unit id.
        final MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(warpDirec.getDirectBean().getBuyerPositionCode(), (Activity) context);

        // Negative prices are sent as 0; because the ternary yields a double, -1.5 is sent as
        // "0.0" while 2.5 stays "2.5".
        double price = warpDirec.getDirectBean().getBuyerPrice();
        rewardedAd.setExtraParameter("jC7Fp", String.valueOf(price < 0 ? 0 : price));

        // The listener is set before loadAd, so it is in place for every event of this load.
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                String id = ad.getCreativeId();
                // The creative id gets an "applovin$" prefix, so creative id abc becomes
                // "applovin$abc".
                rewardData.setRewardVideoResponseId("applovin$" + id);
                // Storing the ad is what lets RewardData.show display it later.
                rewardData.setRewardedAd(rewardedAd);

                if (innerAdCallback != null) {
                    innerAdCallback.onLoadSuccess(rewardData);
                }

                // With sspStrategy 0 the success also reaches the framework listener; any other
                // value leaves reporting to the inner callback alone.
                if (sspStrategy == 0) {
                    if (mCmRewardADListener != null)
                        getRewardCallBack(mCmRewardADListener, rewardData, linkData, AdState.AD_SUCCESS);
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, MaxError error) {

                // Strategy 0 takes the stage-based failure route; other strategies only record the
                // error code and message on the supplement's link data.
                if (sspStrategy == 0) {
                    requestFail(abDispatchAdCallback, suppleBean, rewardData, linkData, mCmRewardADListener, error);
                } else {
                    addErrorMessageInfo(suppleBean.getmLinkData(), error.getCode(), error.getMessage());
                }

                // The inner callback hears every failure, whatever the strategy.
                if (innerAdCallback != null) {
                    innerAdCallback.onLoadFail();
                }
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                // Display-time events use the listener set on RewardData after the load; while it
                // is unset they are dropped.
                if (rewardData.getListener() != null) {
                    rewardData.getListener().onVideoError();
                }
            }

            @Override
            public void onAdClicked(final MaxAd ad) {

                if (rewardData.getListener() != null) {
                    HandlerAdCallBack.getInstance().rewardStatusAdCallBack(rewardData.getListener(), linkData, AdState.AD_CLICKED);
                }

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {

                if (rewardData.getListener() != null) {
                    rewardData.getListener().onVideoComplete();
                }

            }

            // Start is not forwarded; completion is reported in onRewardedVideoCompleted.
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {

                if (rewardData.getListener() != null) {
                    HandlerAdCallBack.getInstance().rewardStatusAdCallBack(rewardData.getListener(), linkData, AdState.AD_EXPOSURE);
                }

            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                if (rewardData.getListener() != null) {
                    HandlerAdCallBack.getInstance().rewardStatusAdCallBack(rewardData.getListener(), linkData, AdState.AD_DISMISS);
                }
            }

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                if (rewardData.getListener() != null) {
                    // The reward is reported as verified with the SDK's amount and label.
                    rewardData.getListener().onRewardVerify(true, reward.getAmount(), reward.getLabel());
                }
            }
        });

        rewardedAd.loadAd();
    }

    /**
     * Records the error, then resumes the supplement at stage 2 or 3, or reports AD_FAIL to the
     * framework listener for any other stage. With a null dispatch callback or supplement nothing
     * happens, not even the error record.
     */
    private void requestFail(ABDispatchAdCallback abDispatchAdCallback,
                             SuppleBean suppleBean, RewardData rewardData, LinkData linkData, RYRewardADListener mCmRewardADListener, MaxError maxError) {
        if (abDispatchAdCallback != null && suppleBean != null) {
            addErrorMessageInfo(suppleBean.getmLinkData(), maxError.getCode(), maxError.getMessage());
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
