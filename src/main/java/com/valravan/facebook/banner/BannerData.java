/*
 * Wraps a loaded Audience Network AdView as a BannerAd. It hands out the view, destroys it, and
 * keeps the event listener that PluginBanner's click and impression callbacks read. Setting a
 * non-null listener reports render success with the AdView straight away.
 */
package com.valravan.facebook.banner;

import android.view.View;

import com.facebook.ads.AdView;
import com.valravan.databean.cusview.BannerAd;
import com.valravan.listener.event.BannerEventListener;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

public class BannerData implements BannerAd {
    private AdView mAdView;
    private LinkData mLinkData;
    private BannerEventListener mBannerEventListener;

    public BannerData(AdView adView, int timeInterval, boolean isSelfDrawAdView, LinkData linkData){
        this.mAdView = adView;
        this.mLinkData = linkData;
    }

    @Override
    public View getBannerView() {
        if(mAdView!=null){
            return mAdView;
        }
        return null;
    }

    @Override
    public void adDestory() {
        if(mAdView!=null){
            mAdView.destroy();
        }
    }

    @Override
    public void setBannerEventListener(BannerEventListener listener) {
        mBannerEventListener=listener;
        if(mBannerEventListener!=null){
            mBannerEventListener.onRenderSuccess(mAdView);
        }
    }

    /**
     * Returns null until setBannerEventListener has run. PluginBanner checks for this and drops
     * click and impression events while it is null.
     */
    public BannerEventListener getmBannerEventListener(){
        return mBannerEventListener;
    }
}
