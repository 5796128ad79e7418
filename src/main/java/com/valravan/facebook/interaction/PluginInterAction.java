/*
 * Loads an Audience Network interstitial for one position and reports through the shared plugin
 * callbacks. loadInterActionAD sets up the supplement state and stops early when there is no
 * activity. It then creates the ad, attaches a listener and starts the load, and stores the ad in
 * an InterActionData placed in a one-item list. On load, the listener reports success with that
 * list. On error, it retries through the dispatcher in stages 2 and 3 and otherwise reports
 * failure. Clicks, impressions and dismissal are sent to the event listener held by
 * InterActionData.
 */
package com.valravan.facebook.interaction;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.constant.AdState;
import com.valravan.databean.ExpSold;
import com.valravan.databean.cusview.InterActAd;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.facebook.config.InitConfig;
import com.valravan.facebook.wrapper.PluginModel;
import com.valravan.listener.RYInterActionADListener;
import com.valravan.plugin.InterInterActionModel;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

import java.util.ArrayList;
import java.util.List;

/**
 * 插入广告
 */

public class PluginInterAction extends PluginModel<RYInterActionADListener> implements InterInterActionModel {

    @Override
    public void initSDK(Context context, String... appId) {
        // appId must have at least one element. Only the first InitConfig.getInstance call in the
        // process initializes the SDK.
        InitConfig.getInstance(context, appId[0], null);
    }

    @Override
    public void loadInterActionAD(Activity activity, WarpDirec warpDirec, final ABDispatchAdCallback abDispatchAdCallback, ExpSold expSold) {
        final RYInterActionADListener ryInterActionADListener = getCMAdListener(abDispatchAdCallback);
        final LinkData adLinkData=warpDirec.getLinkData();
        //补充流
        final SuppleBean suppleBean= createNativeSupplement(activity,warpDirec.getPostionId(),adLinkData,warpDirec.getSuppleBean(),expSold);
        // The supplement state is created before this check, so a null activity still goes through
        // createNativeSupplement before the request is stopped.
        if(activity==null){
            stopAdRequest(adLinkData, ryInterActionADListener);
            return;
        }

        final List<InterActAd> interActAds = new ArrayList<>();
        final InterActionData interActionData=new InterActionData();
        final InterstitialAd interstitialAd = new InterstitialAd(activity,warpDirec.getDirectBean().getBuyerPositionCode());
        InterstitialAdListener  interstitialAdListener = new InterstitialAdListener() {

            // Display is not reported here. The visible-impression event is sent from
            // onLoggingImpression instead.
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Without a dispatcher or a SuppleBean, an error produces no callback at all.
                if(abDispatchAdCallback!=null&&suppleBean!=null){
                    if(adError!=null){
                        addErrorMessageInfo(suppleBean.getmLinkData(), adError.getErrorCode(), adError.getErrorMessage());
                    }

                    // stages 2 and 3 hand over to the supplement flow, otherwise report failure
                    switch (suppleBean.getCurrentStage()){

                        case 2:
                            abDispatchAdCallback.supplementCall(suppleBean,2);
                            break;
                        case 3:
                            abDispatchAdCallback.supplementCall(suppleBean,3);
                            break;
                        // Stage 4, which grandTotal sets after the limit is passed twice, or any
                        // other value ends the request with AD_FAIL and a null list.
                        default:
                            getHandlerInterActionCallBack(ryInterActionADListener,null, adLinkData, AdState.AD_FAIL);
                            break;
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Reports the shared list rather than a new one. The list holds interActionData
                // once the statements after loadAd have run.
                getHandlerInterActionCallBack(ryInterActionADListener, interActAds, adLinkData, AdState.AD_SUCCESS);
            }

            @Override
            public void onAdClicked(Ad ad) {
                if(interActionData!=null&&interActionData.getmInterActEventListener()!=null){
                    interActionData.getmInterActEventListener().onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if(interActionData!=null&&interActionData.getmInterActEventListener()!=null){
                    interActionData.getmInterActEventListener().onAdShow();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal is forwarded only when a listener has been set on the wrapper.
                if(interActionData!=null&&interActionData.getmInterActEventListener()!=null){
                    interActionData.getmInterActEventListener().onAdDismiss();
                }
            }


        };

        // The wrapper gets the ad and joins the list after the load starts, and the listener
        // callbacks read both through the final references captured above.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        interActionData.setmInterstitialAd(interstitialAd);
        interActAds.add(interActionData);
    }



}
