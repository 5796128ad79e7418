/*
 * Loads one Google Mobile Ads interstitial for a WarpDirec slot and reports the result through the
 * dispatch callback. initSDK must run before loadInterActionAD, which reads its AdRequest from the
 * shared InitConfig. On load success, the ad's full-screen events are forwarded to the listener
 * held by an InterActionData wrapper, and the ad is stored in that wrapper. On load failure, the
 * request moves to a supplement stage or is reported as failed.
 */
package com.valravan.admob.interaction;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.adcallback.HandlerAdCallBack;
import com.valravan.admob.config.InitConfig;
import com.valravan.admob.wrapper.PluginModel;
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

    public InitConfig initConfig;


    @Override
    public void initSDK(Context context, String... params) {
        // Only params[0] is read, and InitConfig is a singleton, so a second plugin calling this
        // reuses the setup from the first call.
        this.initConfig = InitConfig.getInstance(context, params[0], null, "1.0");
    }


    @Override
    public void loadInterActionAD(final Activity activity, WarpDirec warpDirec, final ABDispatchAdCallback abDispatchAdCallback, ExpSold expSold) {
        final RYInterActionADListener ryInterActionADListener = getCMAdListener(abDispatchAdCallback);
        final LinkData linkData = warpDirec.getLinkData();
        final SuppleBean suppleBean = createNativeSupplement(activity, warpDirec.getPostionId(), linkData, warpDirec.getSuppleBean(), expSold);
        // A null activity ends the request through stopAdRequest before any SDK call, and no
        // success or failure callback follows.
        if (activity == null) {
            stopAdRequest(linkData, ryInterActionADListener);
            return;
        }
        String posID = warpDirec.getDirectBean().getBuyerPositionCode();
        // The success callback gets this list, which holds one item; the wrapper inside it stays
        // empty until the loaded ad is stored into it.
        final List<InterActAd> interActAds = new ArrayList<>();
        final InterActionData interActionData = new InterActionData();
        interActAds.add(interActionData);
        AdRequest adRequest = initConfig.getAdRequest();
        InterstitialAd.load(activity, posID, adRequest, new InterstitialAdLoadCallback() {

            /**
             * 广告数据请求成功
             * @param interstitialAd
             */
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                if (ryInterActionADListener != null) {
                    // The success callback runs before setInterActData further down, so during it
                    // the wrapper holds no ad yet and a show requested from inside it does
                    // nothing.
                    getHandlerInterActionCallBack(ryInterActionADListener, interActAds, linkData, AdState.AD_SUCCESS);
                }
                // Show, click and close go to whatever event listener the caller has set on the
                // wrapper by then.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Show and click pass the listener to HandlerAdCallBack as it is, without
                        // the null check that the dismiss and show-failure handlers make.
                        HandlerAdCallBack.getInstance().interActionStatusAdCallBack(interActionData.getmInterActEventListener(), linkData, AdState.AD_EXPOSURE);
                    }

                    @Override
                    public void onAdClicked() {
                        HandlerAdCallBack.getInstance().interActionStatusAdCallBack(interActionData.getmInterActEventListener(), linkData, AdState.AD_CLICKED);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (interActionData.getmInterActEventListener() != null) {
                            interActionData.getmInterActEventListener().onAdDismiss();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        if (interActionData.getmInterActEventListener() != null) {
                            // A show failure reaches the listener as onRenderFail, with the SDK's
                            // message and code.
                            interActionData.getmInterActEventListener().onRenderFail(adError.getMessage(), adError.getCode());
                        }
                    }
                });
                interActionData.setInterActData(interstitialAd);
            }

            /**
             * 广告数据请求失败
             * @param loadAdError
             */
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // As with banners, nothing is reported when the dispatch callback or the
                // supplement bean is null. Otherwise the error is first recorded on the
                // supplement's link data. Stage 2 or 3 is then passed to supplementCall with the
                // same bean, and any other stage reports AD_FAIL with a null list.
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
                            getHandlerInterActionCallBack(ryInterActionADListener, null, linkData, AdState.AD_FAIL);
                            break;
                    }
                }
            }
        });

    }
}
