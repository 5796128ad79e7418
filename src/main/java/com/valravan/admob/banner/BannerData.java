/*
 * Wraps a banner AdView as a BannerAd: it hands the view out for display, destroys it on request,
 * and holds the event listener that PluginBanner's AdListener reads for click, close and
 * impression events.
 */
package com.valravan.admob.banner;

import android.view.View;

import com.google.android.gms.ads.AdView;
import com.valravan.databean.cusview.BannerAd;
import com.valravan.listener.event.BannerEventListener;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

public class BannerData implements BannerAd {

    public AdView mAdView;
    public BannerEventListener mBannerEventListener;

    public BannerData(AdView adView, LinkData linkData) {
       this.mAdView = adView;
    }

    @Override
    public void adDestory() {
        if (mAdView != null)
            mAdView.destroy();
    }

    public BannerEventListener getmBannerEventListener() {
        return mBannerEventListener;
    }

    @Override
    public void setBannerEventListener(BannerEventListener mBannerEventListener) {
        this.mBannerEventListener = mBannerEventListener;
        // A listener is told of render success as soon as it is set, and receives the wrapped
        // AdView, which is null if none was given.
        if (this.mBannerEventListener != null)
            this.mBannerEventListener.onRenderSuccess(mAdView);
    }


    @Override
    public View getBannerView() {
        if (mAdView != null)
            return mAdView;
        return null;
    }

}
