/*
 * Loads an AppLovin MAX interstitial for one placement and turns the SDK's callbacks into the
 * plugin's own result and event calls. loadInterActionAD builds a MAX ad for the buyer position
 * code and wraps it in an InterActionData. When the load succeeds, it reports that wrapper in a
 * one-element list. Display, click and dismiss events go to whatever event listener the caller has
 * since set on the wrapper. Load failures are either handed to the supplement dispatch or reported
 * as a failure, depending on the supplement's stage.
 */
package com.valravan.applovin.interaction;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.adcallback.HandlerAdCallBack;
import com.valravan.applovin.InitConfig;
import com.valravan.applovin.wrapper.PluginModel;
import com.valravan.constant.AdState;
import com.valravan.databean.ExpSold;
import com.valravan.databean.cusview.InterActAd;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.listener.RYInterActionADListener;
import com.valravan.plugin.InterInterActionModel;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

import java.util.ArrayList;
import java.util.List;

public class PluginInterAction extends PluginModel<RYInterActionADListener> implements InterInterActionModel {


    @Override
    public void initSDK(Context context, String... args) {
        InitConfig.getInstance(context, null);
    }

    @Override
    public void loadInterActionAD(Activity activity, final WarpDirec warpDirec, final ABDispatchAdCallback mAbDispatchAdCallback, ExpSold mSolder) {
        final RYInterActionADListener mCmInterActAdListener = getCMAdListener(mAbDispatchAdCallback);
        final LinkData mLinkData = warpDirec.getLinkData();
        // The supplement is built before the activity check, so it exists even for a request that
        // is stopped right after.
        final SuppleBean mSuppleBean = createNativeSupplement(activity, warpDirec.getPostionId(), mLinkData, warpDirec.getSuppleBean(), mSolder);
        // Without an activity no MAX ad is created, so the request ends through stopAdRequest and
        // no MAX callback follows.
        if (activity == null) {
            stopAdRequest(mLinkData, mCmInterActAdListener);
            return;
        }
        final List<InterActAd> mateAdList = new ArrayList<>();
        final InterActionData mInterActionData = new InterActionData();
        MaxInterstitialAd interstitialAd = null;
        MaxAdListener adListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Reports the shared list, which holds the wrapper once loadInterActionAD has
                // finished adding it below.
                getHandlerInterActionCallBack(mCmInterActAdListener, mateAdList, mLinkData, AdState.AD_SUCCESS);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                HandlerAdCallBack.getInstance().interActionStatusAdCallBack(mInterActionData.getInterActEventListener(), mLinkData, AdState.AD_EXPOSURE);

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (mInterActionData.getInterActEventListener() != null) {
                    mInterActionData.getInterActEventListener().onAdDismiss();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                HandlerAdCallBack.getInstance().interActionStatusAdCallBack(mInterActionData.getInterActEventListener(), mLinkData, AdState.AD_CLICKED);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // If either the dispatch callback or the supplement is null, a load failure is
                // dropped with no report to the listener.
                if (mAbDispatchAdCallback != null && mSuppleBean != null) {
                    if (error != null) {
                        // The error code and message are recorded on the supplement's link data,
                        // not on mLinkData.
                        addErrorMessageInfo(mSuppleBean.getmLinkData(), error.getCode(), error.getMessage());
                    }

                    // Stages 2 and 3 hand the request over to the supplement dispatch; any other stage reports failure
                    switch (mSuppleBean.getCurrentStage()) {
                        case 2:
                            mAbDispatchAdCallback.supplementCall(mSuppleBean, 2);
                            break;
                        case 3:
                            mAbDispatchAdCallback.supplementCall(mSuppleBean, 3);
                            break;
                        default:
                            getHandlerInterActionCallBack(mCmInterActAdListener, null, mLinkData, AdState.AD_FAIL);
                            break;
                    }
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // The message is logged whether or not an event listener is set; the listener then
                // gets the same message and code as a render failure.
                Log.e("TAG", error.getMessage());
                if (mInterActionData.getInterActEventListener() != null) {
                    mInterActionData.getInterActEventListener().onRenderFail(error.getMessage(), error.getCode());
                }
            }
        };
        interstitialAd = new MaxInterstitialAd(warpDirec.getDirectBean().getBuyerPositionCode(), activity);
        interstitialAd.setListener(adListener);
        interstitialAd.loadAd();
        // The wrapper gets the MAX ad only after loadAd is called; its show methods still wait for
        // isReady before displaying.
        mInterActionData.setMaxInterstitialAd(interstitialAd);
        mateAdList.add(mInterActionData);
    }
}
