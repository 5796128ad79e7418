/*
 * Wraps one loaded AppLovin MAX interstitial so the caller can attach event listeners and trigger
 * display through the InterActAd interface. The loader stores the MAX ad here after starting its
 * load. The loader's MAX callbacks read the event listener only when an event fires, so an event
 * reaches a listener only if the caller has set it before then. Both show methods call the MAX ad
 * only once it reports ready.
 */
package com.valravan.applovin.interaction;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.valravan.databean.cusview.InterActAd;
import com.valravan.listener.event.InterActEventListener;
import com.valravan.listener.event.InterActVideoEventListener;

/**
 * Interstitial ad wrapper handed to the caller. It holds the MAX ad it shows.
 */
public class InterActionData implements InterActAd {

    public InterActEventListener mInterActEventListener;
    public InterActVideoEventListener mInterActVideoEventListener;
    public MaxInterstitialAd maxInterstitialAd;

    public InterActEventListener getInterActEventListener() {
        return mInterActEventListener;
    }

    public InterActVideoEventListener getInterActVideoEventListener() {
        return mInterActVideoEventListener;
    }

    @Override
    public void setInterActEventListener(InterActEventListener listener) {
        this.mInterActEventListener = listener;
        if (this.mInterActEventListener != null) {
            mInterActEventListener.onRenderSuccess();
        }
    }

    @Override
    public void setInterActVideoEventListener(InterActVideoEventListener videoEventListener) {
        this.mInterActVideoEventListener = videoEventListener;
    }


    public void setMaxInterstitialAd(MaxInterstitialAd maxInterstitialAd) {
        this.maxInterstitialAd = maxInterstitialAd;
    }

    /**
     * Does nothing when no ad was set or the ad is not ready yet. The activity argument is not
     * used.
     */
    @Override
    public void showAd(Activity activity) {
        try {
            if (this.maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                maxInterstitialAd.showAd();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showAsPopupWindow(Activity activity) {
        try {
            if (this.maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                maxInterstitialAd.showAd();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


}
