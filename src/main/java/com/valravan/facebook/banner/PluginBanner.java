/*
 * Loads an Audience Network 50dp-high banner for one position and sends the outcome through the
 * shared plugin callbacks. loadBanner sets up the supplement state, wraps a new AdView in
 * BannerData, and starts the load with a listener. On load, that listener reports success with the
 * one-item list. On error, it either hands the SuppleBean back to the dispatcher for another
 * supplement attempt or reports failure. Clicks and impressions go through HandlerAdCallBack to
 * the listener held by BannerData.
 */
package com.valravan.facebook.banner;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.adcallback.HandlerAdCallBack;
import com.valravan.constant.AdState;
import com.valravan.databean.ExpSold;
import com.valravan.databean.cusview.BannerAd;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.facebook.config.InitConfig;
import com.valravan.facebook.wrapper.PluginModel;
import com.valravan.listener.RYBannerADListener;
import com.valravan.plugin.InterBannerModel;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

import java.util.ArrayList;
import java.util.List;

public class PluginBanner extends PluginModel<RYBannerADListener> implements InterBannerModel {

    @Override
    public void initSDK(Context context, String... appId) {
        // appId must have at least one element. InitConfig only builds its instance on the first
        // call, so later contexts and ids do not initialize the SDK again.
        InitConfig.getInstance(context, appId[0], null);
    }

    @Override
    public void loadBanner(Activity activity, WarpDirec warpDirec, final ABDispatchAdCallback abDispatchAdCallback, ExpSold expSold) {
        final RYBannerADListener ryBannerADListener = getCMAdListener(abDispatchAdCallback);
        final LinkData adLinkData = warpDirec.getLinkData();

        //补充流
        final SuppleBean suppleBean = createNativeSupplement(activity, warpDirec.getPostionId(), adLinkData, warpDirec.getSuppleBean(), expSold);

        int interval = expSold.getBanneRefreshInteval();
        boolean isSelfDrawAdView = expSold.isSelfRefreshed();

        final List<BannerAd> bannerAds = new ArrayList<>();
        AdView adView = new AdView(activity, warpDirec.getDirectBean().getBuyerPositionCode(), AdSize.BANNER_HEIGHT_50);
        // The interval and refresh flag from expSold are passed in here along with the view and
        // link data.
        final BannerData bannerData = new BannerData(adView, interval, isSelfDrawAdView, adLinkData);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Nothing is reported when there is no dispatcher or no SuppleBean, so the request
                // neither retries nor fails.
                if(abDispatchAdCallback!=null&&suppleBean!=null){
                    if(error!=null){
                        addErrorMessageInfo(suppleBean.getmLinkData(), error.getErrorCode(), error.getErrorMessage());
                    }

                    // stages 2 and 3 hand over to the supplement flow, otherwise report failure
                    switch (suppleBean.getCurrentStage()) {

                        case 2:
                            abDispatchAdCallback.supplementCall(suppleBean, 2);
                            break;
                        case 3:
                            abDispatchAdCallback.supplementCall(suppleBean, 3);
                            break;
                        // Any stage other than 2 or 3 reports failure, including stage 4, which
                        // grandTotal sets once the attempt limit has been passed twice.
                        default:
                            getHandlerBannerCallBack(ryBannerADListener, null, adLinkData, AdState.AD_FAIL);
                            break;
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // bannerAds already holds bannerData, because it is added before loadAd starts the
                // request.
                getHandlerBannerCallBack(ryBannerADListener, bannerAds, adLinkData, AdState.AD_SUCCESS);
            }

            @Override
            public void onAdClicked(Ad ad) {
                if(bannerData!=null&&bannerData.getmBannerEventListener()!=null){
                    HandlerAdCallBack.getInstance().bannerStatusAdCallBack(bannerData.getmBannerEventListener(), adLinkData, AdState.AD_CLICKED);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if(bannerData!=null&&bannerData.getmBannerEventListener()!=null){
                    HandlerAdCallBack.getInstance().bannerStatusAdCallBack(bannerData.getmBannerEventListener(), adLinkData, AdState.AD_EXPOSURE);
                }
            }
        };

        bannerAds.add(bannerData);
        // The listener is attached through the load config, so every callback above belongs to
        // this single AdView.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());

    }
}
