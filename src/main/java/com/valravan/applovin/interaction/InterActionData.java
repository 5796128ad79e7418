package com.valravan.applovin.interaction;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.valravan.databean.cusview.InterActAd;
import com.valravan.listener.event.InterActEventListener;
import com.valravan.listener.event.InterActVideoEventListener;

import java.lang.ref.WeakReference;

/**
 * Interstitial ad wrapper handed to the caller. It holds the MAX ad only weakly, so showing it
 * does nothing once that ad has been collected.
 */
public class InterActionData implements InterActAd {

    public InterActEventListener mInterActEventListener;
    public InterActVideoEventListener mInterActVideoEventListener;
    public WeakReference<MaxInterstitialAd> maxInterstitialAdWeakReference;

    public InterActEventListener getInterActEventListener() {
        return mInterActEventListener;
    }

    public InterActVideoEventListener getInterActVideoEventListener() {
        return mInterActVideoEventListener;
    }

    /**
     * Setting a non-null listener fires onRenderSuccess straight away. A null listener clears the
     * field and fires nothing.
     */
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


    /**
     * Only a weak reference is kept. Something else must hold the ad for as long as it needs to
     * stay showable.
     */
    public void setMaxInterstitialAd(MaxInterstitialAd maxInterstitialAd) {
        this.maxInterstitialAdWeakReference = new WeakReference<>(maxInterstitialAd);
    }

    /**
     * Does nothing when no ad was set, the reference was cleared, or the ad is not ready yet. The
     * activity argument is not used.
     */
    @Override
    public void showAd(Activity activity) {
        try {
            if (this.maxInterstitialAdWeakReference != null && maxInterstitialAdWeakReference.get() != null
                    && maxInterstitialAdWeakReference.get().isReady()) {
                maxInterstitialAdWeakReference.get().showAd();
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the show call is logged and swallowed, so the
            // caller gets no error signal.
            e.printStackTrace();
        }
    }


    /**
     * Behaves exactly like showAd; no separate popup presentation is made here.
     */
    @Override
    public void showAsPopupWindow(Activity activity) {
        try {
            if (this.maxInterstitialAdWeakReference != null && maxInterstitialAdWeakReference.get() != null
                    && maxInterstitialAdWeakReference.get().isReady()) {
                maxInterstitialAdWeakReference.get().showAd();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


}
