/*
 * Wraps a MaxAdView as a BannerAd for callers. Setting an event listener immediately reports a
 * successful render with the view, because PluginBanner hands this wrapper out only from its first
 * successful load. PluginBanner later reads the listener back to forward exposure, click and
 * display-failure events.
 */
package com.valravan.applovin.banner;

import android.view.View;

import com.applovin.mediation.ads.MaxAdView;
import com.valravan.databean.cusview.BannerAd;
import com.valravan.listener.event.BannerEventListener;

public class BannerData implements BannerAd {
    public MaxAdView adBannerView;

    public BannerEventListener mBannerEventListener;


    public BannerData(MaxAdView adBannerView) {
        this.adBannerView = adBannerView;
    }

    @Override
    public void adDestory() {
        if (adBannerView != null) {
            adBannerView.destroy();
        }
    }

    @Override
    public void setBannerEventListener(BannerEventListener mBannerEventListener) {
        this.mBannerEventListener = mBannerEventListener;
        if (this.mBannerEventListener != null) {
            this.mBannerEventListener.onRenderSuccess(adBannerView);
        }
    }

    @Override
    public View getBannerView() {
        return adBannerView;
    }

    public BannerEventListener getBannerEventListener() {
        return mBannerEventListener;
    }

    public void setAdBannerView(MaxAdView adBannerView) {
        this.adBannerView = adBannerView;
    }
}
