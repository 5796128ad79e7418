/*
 * Loads one banner through the Google Mobile Ads AdView for a slot described by a WarpDirec and
 * reports the outcome to the mediation layer. initSDK must run first, because loadBanner takes its
 * AdRequest from the shared InitConfig stored there. loadBanner sizes and configures the AdView,
 * wraps it in a BannerData and attaches an AdListener that turns SDK events into callbacks. A load
 * success hands a list holding that one wrapper to the dispatch callback, and a load failure
 * either moves on to a supplement stage or reports failure. Clicks, closes and impressions go to
 * whatever listener the caller has since set on the wrapper.
 */
package com.valravan.admob.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.adcallback.HandlerAdCallBack;
import com.valravan.admob.config.InitConfig;
import com.valravan.admob.wrapper.PluginModel;
import com.valravan.constant.AdState;
import com.valravan.databean.ExpSold;
import com.valravan.databean.cusview.BannerAd;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.listener.RYBannerADListener;
import com.valravan.plugin.InterBannerModel;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

import java.util.ArrayList;
import java.util.List;

public class PluginBanner extends PluginModel<RYBannerADListener> implements InterBannerModel {

    public InitConfig initConfig;

    @Override
    public void initSDK(Context context, String... params) {
        // Only params[0] is read, so at least one parameter is required, and InitConfig is a
        // singleton, so calls after the first get the same object.
        this.initConfig = InitConfig.getInstance(context, params[0], null, "1.0");
    }


    @Override
    public void loadBanner(Activity activity, WarpDirec warpDirec, final ABDispatchAdCallback abDispatchAdCallback, ExpSold expSold) {
        final RYBannerADListener ryBannerADListener = getCMAdListener(abDispatchAdCallback);
        final LinkData linkData = warpDirec.getLinkData();
        final SuppleBean suppleBean = createNativeSupplement(activity, warpDirec.getPostionId(), linkData, warpDirec.getSuppleBean(), expSold);
        final AdView adView = new AdView(activity);
        float bannerW = expSold.getVieWidth();
        float bannerH = expSold.getViewHeight();
        AdSize adSize = null;
        // A fixed size needs both dimensions to be positive. The float values are truncated, so
        // 320.6 by 50.9 becomes 320 by 50, and any zero or negative side falls back to the smart
        // banner size.
        if (bannerW > 0 && bannerH > 0) {
            adSize = new AdSize((int) bannerW, (int) bannerH);
        } else {
            adSize = AdSize.SMART_BANNER; //smart_banner //adsize(宽，高)
        }
        adView.setAdSize(adSize);
        String unitId = warpDirec.getDirectBean().getBuyerPositionCode();
        adView.setAdUnitId(unitId);
        // The success callback receives this list, which holds only the wrapper created on the
        // next line.
        final List<BannerAd> bannerAds = new ArrayList<>();
        final BannerData bannerData = new BannerData(adView, linkData);
        bannerAds.add(bannerData);
        AdRequest adRequest = initConfig.getAdRequest();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                //banner 加载成功
                if (ryBannerADListener != null) {
                    getHandlerBannerCallBack(ryBannerADListener, bannerAds, linkData, AdState.AD_SUCCESS);
                }
            }

            /**
             * 广告数据请求失败
             */
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Nothing is reported when the dispatch callback or the supplement bean is null.
                // Otherwise the error is recorded against the supplement's link data. Stages 2 and
                // 3 hand the same bean to supplementCall with that stage, and every other stage
                // reports AD_FAIL with no ads.
                if (abDispatchAdCallback != null && suppleBean != null) {
                    addErrorMessageInfo(suppleBean.getmLinkData(),loadAdError.getCode(), loadAdError.getMessage());
                    int stage = suppleBean.getCurrentStage();
                    switch (stage) {
                        case 2:
                            abDispatchAdCallback.supplementCall(suppleBean, 2);
                            break;
                        case 3:
                            abDispatchAdCallback.supplementCall(suppleBean, 3);
                            break;
                        default:
                            getHandlerBannerCallBack(ryBannerADListener, null, linkData, AdState.AD_FAIL);
                            break;
                    }
                }
            }


            @Override
            public void onAdClicked() {
                //点击回调
                if (bannerData.getmBannerEventListener() != null) {
                    HandlerAdCallBack.getInstance().bannerStatusAdCallBack(bannerData.getmBannerEventListener(), linkData, AdState.AD_CLICKED);
                }
            }

            @Override
            public void onAdClosed() {
                //关闭回调
                Log.e("banner","关闭回调");
                if (bannerData.getmBannerEventListener() != null) {
                    bannerData.getmBannerEventListener().onAdClosed();
                }
            }

            @Override
            public void onAdImpression() {
                //曝光回调
                Log.e("banner","曝光回调");
                if (bannerData.getmBannerEventListener() != null) {
                    HandlerAdCallBack.getInstance().bannerStatusAdCallBack(bannerData.getmBannerEventListener(), linkData, AdState.AD_EXPOSURE);
                }
            }
            @Override
            public void onAdOpened() {
                // A tap also fires onAdClicked, which reports the click (103) once.
            }

        });
        adView.loadAd(adRequest);
    }
}
