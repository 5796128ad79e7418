/*
 * Loads one Audience Network native ad for the template path and reports the result to the
 * listener taken from the dispatch callback. loadNative builds a supplement bean and fills zero
 * sizes from screen metrics. It stops early on a null context or a zero view width, and otherwise
 * starts NativeAd.loadAd with an inline listener. On load the ad is wrapped in a NativeTempData
 * and success is reported with a one-element list. Later impressions and clicks reach that item's
 * SuppleNativeListener, while errors either hand the supplement bean back to the dispatcher or
 * report failure.
 */
package com.valravan.facebook.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.constant.AdState;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.DirectBean;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.facebook.config.InitConfig;
import com.valravan.facebook.wrapper.PluginModel;
import com.valravan.listener.RYNativeADListener;
import com.valravan.plugin.InterNativeModel;
import com.valravan.tpartyutils.error.TPADError;
import com.valravan.tpartyutils.error.TPError;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;
import com.valravan.tpartyutils.utils.TPUtils;

import java.util.ArrayList;
import java.util.List;

public class PluginTempNative extends PluginModel<RYNativeADListener> implements InterNativeModel {


    @Override
    public void initSDK(Context context, String... mediaId) {
        // Only the first media id is used, so at least one must be passed.
        InitConfig.getInstance(context, mediaId[0], null);
    }

    @Override
    public void loadNative(Context context, WarpDirec directObject, ABDispatchAdCallback adCallback, ExpSold expSold) {
        RYNativeADListener adListener = getCMAdListener(adCallback);
        LinkData linkData = directObject.getLinkData();
        // Built before the null-context check, so the bean exists even when the request stops at
        // once.
        SuppleBean suppBeanObj = createNativeSupplement(context, directObject.getPostionId(), linkData,
                directObject.getSuppleBean(), expSold);
        if (context == null) {
            stopAdRequest(linkData, adListener);
            return;
        }
        float viewAdWidth= expSold.getVieWidth();
        DirectBean directBean = directObject.getDirectBean();
        float viewAdHeight = expSold.getViewHeight();
        // Zero means unset: the view width falls back to the screen width in dp, while the image
        // width below falls back to pixels.
        if (viewAdWidth==0f){
            viewAdWidth = TPUtils.ScreenWidthDp();
        }
        float imgWidth=expSold.getImgWidth();
        if (imgWidth==0f){
            imgWidth=TPUtils.ScreenWidthPx();
        }

        float imgHeight = expSold.getImgHeight();
        // Template style is read as two colon-separated integers, width first, so "16:9" gives
        // width 16 and height 9; a non-numeric part makes Integer.parseInt throw.
        if (imgHeight==0f && directBean!=null && !TextUtils.isEmpty(directBean.getTemplateStyle())){
            String[] sizes =directBean.getTemplateStyle().split(":");
            if (sizes!=null && sizes.length>1){
                int height = Integer.parseInt(sizes[1]);
                int width = Integer.parseInt(sizes[0]);
            }
        }
        // Reached only when the screen-width fallback also gave zero; a request error is recorded
        // and failure reported with no ad list.
        if (viewAdWidth==0f){
            linkData.getLinkRequest().setRequestError(new TPADError(TPError.AD_REQUEST_TO_TEMP_ERROR));
            getHandlerNativeCallBack(adListener,null,linkData,AdState.AD_FAIL);
            return;
        }

        int adCount = expSold.getAdCount();

        // Shared by all the listener callbacks: onAdLoaded adds the single item, and clicks and
        // impressions read it back at index 0.
        List<NativeTempData> listAd = new ArrayList<>();

        // The buyer position code is used as the Audience Network placement id.
        NativeAd nativeAd = new NativeAd(context,  directObject.getDirectBean().getBuyerPositionCode());
        nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                .withAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError e) {
                        // With no dispatch callback or supplement bean the error is neither
                        // recorded nor reported.
                        if (adCallback != null && suppBeanObj != null) {
                            if (e!=null){
                                addErrorMessageInfo(suppBeanObj.getmLinkData(),e.getErrorCode(),e.getErrorMessage());
                            }
                            int supStage = suppBeanObj.getCurrentStage();
                            // Stage 2 or 3 passes the bean back to the dispatcher with that stage;
                            // any other stage reports AD_FAIL to the listener.
                            if (supStage == 2) {
                                adCallback.supplementCall(suppBeanObj, 2);
                            } else if (supStage == 3) {
                                adCallback.supplementCall(suppBeanObj, 3);
                            } else {
                                getHandlerNativeCallBack(adListener, null, linkData, AdState.AD_FAIL);
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (adListener!=null){
                            // The item gets expSold's sizes as given, not the fallbacks filled in
                            // above.
                            NativeTempData mateUnifiedADData =
                                    new NativeTempData(context,nativeAd,linkData,directBean.getTemplateStyle(),
                                            expSold.getVieWidth(),expSold.getViewHeight(),
                                            expSold.getImgWidth(),expSold.getImgHeight());
                            listAd.add(mateUnifiedADData);
                            getHandlerNativeCallBack(adListener,listAd,linkData,AdState.AD_SUCCESS);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        if (ad!=null ){
                            // Events go to the first wrapped item's listener, which forwards them
                            // as AD_CLICKED or, below, AD_EXPOSURE.
                            if (listAd!=null && (listAd.get(0)!=null) && (listAd.get(0).getmSuppleNativeListener()!=null)){
                                 listAd.get(0).getmSuppleNativeListener().onNativeAdClick();
                            }
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        if (ad!=null){
                            if (listAd!=null && (listAd.get(0)!=null) && (listAd.get(0).getmSuppleNativeListener()!=null)){
                                listAd.get(0).getmSuppleNativeListener().onNativeAdShow();
                            }
                        }

                    }
                })
                .build());
    }



}
