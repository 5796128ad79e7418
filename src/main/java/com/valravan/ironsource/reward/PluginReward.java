/*
 * Adapts ironSource's manual-load rewarded video events to the SDK's callbacks. initSDK registers
 * this object as ironSource's manual-load rewarded listener and starts initialization.
 * loadRewardVideo saves the strategy, dispatch callback, listener, link data and supplement bean
 * in fields, sets the placement and asks ironSource to load. ironSource then calls back into this
 * object: ready and load-failed send the outcome to innerAdCallback and, outside waterfall mode,
 * to the dispatch listener or a supplement stage. Show-time events go to the listener stored in
 * rewardData. All results go through shared fields, so a new load replaces the state of the one
 * before it.
 */
package com.valravan.ironsource.reward;

import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.adcallback.HandlerAdCallBack;
import com.valravan.adcallback.InnerAdCallback;
import com.valravan.constant.AdState;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.ironsource.InitConfig;
import com.valravan.ironsource.wrapper.PluginModel;
import com.valravan.listener.RYRewardADListener;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.matecache.OnChannelInitListener;
import com.valravan.plugin.InterRewardModel;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

/**
 * Bridges ironSource manual-load rewarded video events to the SDK callbacks. isWaterFull is true
 * when strategy is 1, in which case the load result goes only to innerAdCallback.
 */
public class PluginReward extends PluginModel<RYRewardADListener> implements InterRewardModel, RewardedVideoManualListener {
    public ABDispatchAdCallback abDispatchAdCallback;
    public RYRewardADListener mCmRewardADListener;
    /**
     * One instance serves every load; onRewardedVideoAdReady hands it out as the loaded
     * RewardVideo, and its listener receives the show-time events.
     */
    public final RewardData rewardData = new RewardData();
    /**
     * Starts as true, so a callback that arrives before any load is handled as waterfall.
     */
    public boolean isWaterFull = true;
    public LinkData linkData;
    public InitConfig initConfig;
    public SuppleBean suppleBean;
    public InnerAdCallback<RewardVideo> innerAdCallback;

    /**
     * Stages 2 and 3 both fall through to supplementCall, which hands that stage to the
     * dispatcher; any other stage reports AD_FAIL. If callBack or suppleBean is null, nothing is
     * reported and the failure is dropped.
     */
    private void requestFail(ABDispatchAdCallback callBack, SuppleBean suppleBean, RewardData rewardData, LinkData linkData, RYRewardADListener listener, IronSourceError error) {
        // 当请求失败时进行二次补救
        if (callBack != null && suppleBean != null) {

            addErrorMessageInfo(suppleBean.getmLinkData(), error.getErrorCode(), error.getErrorMessage());

            int stage = suppleBean.getCurrentStage();  //判断当前进行到几补

            switch (stage) {
                case 2:

                case 3:
                    callBack.supplementCall(suppleBean, stage);

                    break;
                default:   // 没有可补充的阶段，回调失败
                    getRewardCallBack(listener, rewardData, linkData, AdState.AD_FAIL);

            }

        }
    }
    private void setListener(){
        IronSource.setManualLoadRewardedVideo(this);
    }

    @Override
    public void initSDK(Context context, OnChannelInitListener listener, String... str) {
        setListener();
         // The listener is registered again on every call, but InitConfig starts initialization
         // only while its initDone flag is false.
         initConfig = InitConfig.getInstance(context,listener);
    }

    @Override
    public void loadRewardVideo(Context context, WarpDirec warpDirec, ABDispatchAdCallback abDispatchAdCallback, ExpSold expSold, int strategy) {
        // Only strategy 1 counts as waterfall. For example, strategy 0 or 2 sets isWaterFull to
        // false, so load results also reach the dispatch listener.
        isWaterFull = strategy == 1;
        loadRewardVideoStrategy(context, warpDirec, abDispatchAdCallback, expSold);
    }


    public void loadRewardVideoStrategy(final Context context, final WarpDirec warpDirec, final ABDispatchAdCallback abDispatchAdCallback, ExpSold expSold) {
        this.abDispatchAdCallback = abDispatchAdCallback;
        mCmRewardADListener = getCMAdListener(abDispatchAdCallback);
        linkData = warpDirec.getLinkData();
        // The supplement bean is built before the null-context check, so even a stopped request
        // leaves linkData and suppleBean set.
        suppleBean = createNativeSupplement(context, warpDirec.getPostionId(), linkData, warpDirec.getSuppleBean(), expSold);
        // With no context, stopAdRequest reports the stop and ironSource is never asked to load.
        if (context == null) {
            stopAdRequest(linkData, mCmRewardADListener);
            return;
        }
        // The buyer position code becomes the placement that RewardData.show later passes to
        // ironSource.
        rewardData.setPlacementName(warpDirec.getDirectBean().getBuyerPositionCode());
        // The result comes back asynchronously, through onRewardedVideoAdReady or
        // onRewardedVideoAdLoadFailed.
        IronSource.loadRewardedVideo();
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
      // Clicks are forwarded as AD_CLICKED only once a show-side listener has been set on
      // rewardData; until then, only the log line runs.
      if (rewardData.getListener() != null){
          HandlerAdCallBack.getInstance().rewardStatusAdCallBack(rewardData.getListener(),linkData,AdState.AD_CLICKED);
      }
        Log.e("ironsource", "placement message is" + placement.getPlacementName());
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (rewardData.getListener() != null){
            HandlerAdCallBack.getInstance().rewardStatusAdCallBack(rewardData.getListener(),linkData,AdState.AD_DISMISS);
        }
        Log.e("ironsource", "onRewardedVideoAdClosed");
    }

    @Override
    public void onRewardedVideoAdEnded() {
        Log.e("ironsource", "onRewardedVideoAdEnded");
    }

    @Override
    public void onRewardedVideoAdLoadFailed(IronSourceError ironSourceError) {
        Log.e("ironsource", "onRewardedVideoAdLoadFailed");
        // In waterfall mode only innerAdCallback hears of the failure, after the error is attached
        // to the supplement's link data; without an innerAdCallback the failure is only logged.
        if (isWaterFull) {
            if (this.innerAdCallback != null) {
                addErrorMessageInfo(suppleBean.getmLinkData(), ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                this.innerAdCallback.onLoadFail();
            }
        } else {
            // Outside waterfall mode, innerAdCallback is told first, then requestFail either
            // starts the next supplement stage or reports AD_FAIL.
            if (this.innerAdCallback != null) {
                this.innerAdCallback.onLoadFail();
            }
            requestFail(abDispatchAdCallback, suppleBean, rewardData, linkData, mCmRewardADListener, ironSourceError);
        }

    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (rewardData.getListener() != null){
            HandlerAdCallBack.getInstance().rewardStatusAdCallBack(rewardData.getListener(),linkData,AdState.AD_EXPOSURE);
        }
        Log.e("ironsource", "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoAdReady() {
        Log.e("ironsource", "onRewardedVideoAdReady");
        // Sets a fixed response id before rewardData is handed out as the loaded video.
        rewardData.setRewardVideoResponseId("ironsource$");
        if (this.innerAdCallback != null) {
            this.innerAdCallback.onLoadSuccess(rewardData);
        }
        // Outside waterfall mode, success also reaches the dispatch listener as AD_SUCCESS.
        if (!isWaterFull) {
            if (this.mCmRewardADListener != null) {
                getRewardCallBack(this.mCmRewardADListener, rewardData, linkData, AdState.AD_SUCCESS);
            }
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // Completion is reported before the reward check, which passes the placement's reward
        // amount and name; without a listener both are skipped.
        if (rewardData.getListener() != null){
            rewardData.getListener().onVideoComplete();
            rewardData.getListener().onRewardVerify(true,placement.getRewardAmount(),placement.getRewardName());
        }
        Log.e("ironsource", "amount count" + placement.getRewardAmount());
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        Log.e("ironsource", "ironSourceError code is" + ironSourceError.getErrorCode() + "ironSourceError message is" + ironSourceError.getErrorMessage());
        // A failed show reaches the listener only as onVideoError; the error code and message are
        // only logged.
        if (rewardData.getListener() != null){
            rewardData.getListener().onVideoError();
        }
    }

    @Override
    public void onRewardedVideoAdStarted() {
        Log.e("ironsource", "start");
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        Log.e("ironsource", "onRewardedVideoAvailabilityChanged");
    }

    @Override
    public void setInnerAdCallback(InnerAdCallback<RewardVideo> innerAdCallback) {
        // This must be set before a load result arrives, because each callback skips
        // innerAdCallback while it is null.
        this.innerAdCallback = innerAdCallback;
    }
}
