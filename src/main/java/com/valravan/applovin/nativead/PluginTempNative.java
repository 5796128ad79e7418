/*
 * Loads one AppLovin MAX native ad as a template-type NativeTempData and reports it to the
 * listener taken from the dispatch callback. loadNative creates a loader for the buyer position
 * code, starts it and attaches the listener. It then adds the wrapper to a shared list, which the
 * success callback reports after setting the loaded view. Load failures go through requestError to
 * the supplement dispatch or a failure report. Clicks are forwarded to the event listener the
 * caller sets on the wrapper.
 */
package com.valravan.applovin.nativead;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.adcallback.HandlerAdCallBack;
import com.valravan.applovin.InitConfig;
import com.valravan.applovin.wrapper.PluginModel;
import com.valravan.constant.AdState;
import com.valravan.databean.AbsMateAd;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.listener.RYNativeADListener;
import com.valravan.plugin.InterNativeModel;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

import java.util.ArrayList;
import java.util.List;

public class PluginTempNative extends PluginModel<RYNativeADListener> implements InterNativeModel {

    /**
     * Acts only when both the dispatch callback and the supplement are non-null, and records the
     * error on the supplement's link data before the stage is checked.
     */
    private void requestError(ABDispatchAdCallback mAbDispatchAdCallback, LinkData mLinkData, MaxError error, SuppleBean mSuppleBean) {
        if (mAbDispatchAdCallback != null && mSuppleBean != null) {
            if (error != null) {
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
                    // A failure is reported with a null ad list to a listener fetched again from
                    // the dispatch callback.
                    getHandlerNativeCallBack(getCMAdListener(mAbDispatchAdCallback), null, mLinkData, AdState.AD_FAIL);
                    break;
            }
        }
    }

    public InitConfig initConfig;

    @Override
    public void initSDK(Context context, String... args) {
        // Keeps the shared InitConfig instance for this plugin; the extra args are ignored.
        initConfig = InitConfig.getInstance(context, null);
    }

    @Override
    public void loadNative(Context context, final WarpDirec warpDirec, final ABDispatchAdCallback mAbDispatchAdCallback, ExpSold mSolder) {
        final RYNativeADListener mCmNativeADListener = getCMAdListener(mAbDispatchAdCallback);
        final LinkData mLinkData = warpDirec.getLinkData();
        // Built before the context check, so the supplement exists even when the request is
        // stopped.
        final SuppleBean mSuppleBean = createNativeSupplement(context, warpDirec.getPostionId(), mLinkData, warpDirec.getSuppleBean(), mSolder);
        if (context == null) {
            stopAdRequest(mLinkData, mCmNativeADListener);
            return;
        }
        final NativeTempData mNativeTempData = new NativeTempData();
        final List<AbsMateAd> mateAdList = new ArrayList<>();

        MaxNativeAdListener nativeAdListener = new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                super.onNativeAdLoaded(nativeAdView, ad);
                // Setting the view first means the wrapper in the reported list already returns it
                // from getExpressAdView.
                mNativeTempData.setMaxNativeAdView(nativeAdView);
                getHandlerNativeCallBack(mCmNativeADListener, mateAdList, mLinkData, AdState.AD_SUCCESS);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                super.onNativeAdLoadFailed(adUnitId, error);
                // No ad is in hand here; the supplement's stage decides whether the supplement
                // dispatch takes over or a failure is reported.
                requestError(mAbDispatchAdCallback, mLinkData, error, mSuppleBean);
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                super.onNativeAdClicked(ad);
                // Clicks are reported with code 103 to the listener set on the wrapper by then, if
                // any.
                if (mNativeTempData.getNativeEventListener() != null) {
                    HandlerAdCallBack.getInstance().nativeStatusAdCallBack(mNativeTempData.getNativeEventListener(), mLinkData, AdState.AD_CLICKED, mNativeTempData);
                }
            }
        };

        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(warpDirec.getDirectBean().getBuyerPositionCode(), context);
        nativeAdLoader.loadAd();
        nativeAdLoader.setNativeAdListener(nativeAdListener);
        // The wrapper is added after the load starts; the success callback reads this same list
        // when it reports.
        mateAdList.add(mNativeTempData);
    }
}
