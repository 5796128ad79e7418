/*
 * Loads one AppLovin MAX native ad and reports it as a render-type NativeData to the listener
 * taken from the dispatch callback. loadNative creates a loader for the buyer position code,
 * attaches a listener, starts the load and adds the wrapper to a shared list. The success callback
 * sets the loaded view on the wrapper and reports that list. Failures go through requestError,
 * which either hands the request to the supplement dispatch or reports a failure.
 */
package com.valravan.applovin.nativead;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.valravan.adcallback.ABDispatchAdCallback;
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

public class PluginNative extends PluginModel<RYNativeADListener> implements InterNativeModel {

    /**
     * Does nothing when the dispatch callback or the supplement is null; otherwise the error is
     * recorded on the supplement's link data before the stage decides the outcome.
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
                    // The failure goes to a listener fetched again from the dispatch callback,
                    // with a null ad list.
                    getHandlerNativeCallBack(getCMAdListener(mAbDispatchAdCallback), null, mLinkData, AdState.AD_FAIL);
                    break;
            }
        }
    }

    public InitConfig initConfig;

    @Override
    public void initSDK(Context context, String... args) {
        // Keeps the shared InitConfig instance; the extra args are ignored.
        initConfig = InitConfig.getInstance(context, null);
    }

    @Override
    public void loadNative(Context context, final WarpDirec warpDirec, final ABDispatchAdCallback mAbDispatchAdCallback, ExpSold mSolder) {
        final RYNativeADListener mCmNativeADListener = getCMAdListener(mAbDispatchAdCallback);
        final LinkData mLinkData = warpDirec.getLinkData();
        final SuppleBean mSuppleBean = createNativeSupplement(context, warpDirec.getPostionId(), mLinkData, warpDirec.getSuppleBean(), mSolder);
        warpDirec.getDirectBean();
        // The supplement above already exists even when a null context stops the request here.
        if (context == null) {
            stopAdRequest(mLinkData, mCmNativeADListener);
            return;
        }
        final List<AbsMateAd> mateAdList = new ArrayList<>();
        final NativeData nativeData = new NativeData();


        MaxNativeAdListener nativeAdListener = new MaxNativeAdListener() {


            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                super.onNativeAdLoaded(nativeAdView, ad);
                // The view must be set before success is reported, since the reported list holds
                // this same wrapper and its getExpressAdView returns the view.
                nativeData.setNativeAdView(nativeAdView);
                getHandlerNativeCallBack(mCmNativeADListener, mateAdList, mLinkData, AdState.AD_SUCCESS);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                super.onNativeAdLoadFailed(adUnitId, error);
                requestError(mAbDispatchAdCallback, mLinkData, error, mSuppleBean);
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                super.onNativeAdClicked(ad);
            }
        };


        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(warpDirec.getDirectBean().getBuyerPositionCode(), context);
        nativeAdLoader.setNativeAdListener(nativeAdListener);
        nativeAdLoader.loadAd();

         
        mateAdList.add(nativeData);
    }
}
