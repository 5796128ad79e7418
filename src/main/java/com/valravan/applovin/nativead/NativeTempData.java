/*
 * Holds the view of a MAX native ad loaded as a template-type ad, plus the event listener the
 * caller attaches. PluginTempNative fills in the view on load and reads the listener when a click
 * arrives, so a click before a listener is set goes unreported.
 */
package com.valravan.applovin.nativead;

import android.view.View;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.valravan.constant.ADModel;
import com.valravan.databean.AbsMateAd;
import com.valravan.listener.event.NativeEventListener;

public class NativeTempData extends AbsMateAd {
    public NativeEventListener mNativeEventListener;
    public MaxNativeAdView maxNativeAdView;

    public NativeEventListener getNativeEventListener() {
        return mNativeEventListener;
    }

    @Override
    public void setNativeAdEventListener(NativeEventListener listener) {
        mNativeEventListener = listener;
    }


    @Override
    public int getAdModel() {
        return ADModel.AD_MODEL_TEMPLATE_TYPE;
    }


    public void setMaxNativeAdView(MaxNativeAdView maxNativeAdView) {
        this.maxNativeAdView = maxNativeAdView;
    }

    @Override
    public View getExpressAdView() {
        return maxNativeAdView;
    }

}
