/*
 * Wraps one loaded Audience Network NativeAd as a template-mode ad item for the caller.
 * PluginTempNative builds it in onAdLoaded with the request's link data and sizes. adRender turns
 * the ad into a View through NativeAdView.render, and getExpressAdView returns that View after
 * sizing its container, so adRender must run first. Impression and click events come in through
 * the SuppleNativeListener from getmSuppleNativeListener and go to the caller's
 * NativeEventListener via HandlerAdCallBack.
 */
package com.valravan.facebook.nativead;

import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.valravan.adcallback.HandlerAdCallBack;
import com.valravan.constant.ADModel;
import com.valravan.constant.AdState;
import com.valravan.databean.AbsMateAd;
import com.valravan.facebook.nativead.listener.SuppleNativeListener;
import com.valravan.listener.event.NativeEventListener;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

import java.lang.ref.WeakReference;

public class NativeTempData extends AbsMateAd {

    private NativeEventListener mNativeEventListener;
    /**
     * Held weakly so the item does not keep the Context alive; adRender does nothing once it is
     * gone or cleared by destory.
     */
    private WeakReference<Context> weakReferenceContext;
    private NativeAd mNativeAd;
    private LinkData mLinkData;
    private View adView;


    NativeTempData(Context context, NativeAd nativeAd,
                   LinkData mLinkData,String templateStyle,
                   float viewAdWidth, float viewAdHeight, float imgWidth, float imgHeight) {
        this.mNativeAd = nativeAd;
        this.mLinkData = mLinkData;
        this.weakReferenceContext = new WeakReference<>(context);
        // getExpressAdView later reads the inherited viewAdWidth and viewAdHeight.
        setImageAndViewW_H(templateStyle,viewAdWidth,viewAdHeight,imgWidth,imgHeight);
    }


    @Override
    public void setNativeAdEventListener(NativeEventListener listener) {
        mNativeEventListener = listener;
    }


    /**
     * 供应商回调
     */
    private SuppleNativeListener mSuppleNativeListener = new SuppleNativeListener() {
        @Override
        public void onNativeAdShow() {
            // Events that arrive before a listener is set are dropped, not queued.
            if (mNativeEventListener != null) {
                HandlerAdCallBack.getInstance().
                        nativeStatusAdCallBack(mNativeEventListener, mLinkData, AdState.AD_EXPOSURE,NativeTempData.this);
            }

        }

        @Override
        public void onNativeAdClick() {
            if (mNativeEventListener != null) {
                HandlerAdCallBack.getInstance().
                        nativeStatusAdCallBack(mNativeEventListener, mLinkData, AdState.AD_CLICKED,NativeTempData.this);
            }
        }
    };

    public SuppleNativeListener getmSuppleNativeListener() {
        return mSuppleNativeListener;
    }

    @Override
    public void adRender() {
        if (mNativeAd != null) {
            // The reference itself is nulled by destory, so both it and its referent are checked.
            if (weakReferenceContext==null ||weakReferenceContext.get() == null){
                return;
            }
            adView = NativeAdView.render(weakReferenceContext.get(), mNativeAd);
        }

    }

    @Override
    public View getExpressAdView() {
        if (mNativeAd != null && adView != null) {
            // Returns null until adRender has produced a view, and after destory.
            setViewContainerParams(adView, viewAdWidth, viewAdHeight);
            return adView;
        }
        return null;
    }

    @Override
    public void destory() {
        if (null != mNativeAd) {
            mNativeAd.destroy();
        }
        // Clearing these makes later adRender and getExpressAdView calls no-ops.
        weakReferenceContext = null;
        mLinkData = null;
        adView= null;
    }


    @Override
    public int getAdModel() {
        return ADModel.AD_MODEL_TEMPLATE_TYPE;
    }


}
