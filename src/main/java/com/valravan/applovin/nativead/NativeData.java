/*
 * Holds the native ad view produced by a MAX native load and exposes it as a render-type ad;
 * getExpressAdView returns null until PluginNative sets the view.
 */
package com.valravan.applovin.nativead;

import android.view.View;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.valravan.constant.ADModel;
import com.valravan.databean.AbsMateAd;

public class NativeData extends AbsMateAd {

    public MaxNativeAdView nativeAdView;

    @Override
    public int getAdModel() {
        return ADModel.AD_MODEL_RENDER_TYPE;
    }


    public void setNativeAdView(MaxNativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }

    @Override
    public View getExpressAdView() {

        return nativeAdView;
    }
}
