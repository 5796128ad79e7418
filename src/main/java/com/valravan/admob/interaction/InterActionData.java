package com.valravan.admob.interaction;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.valravan.databean.cusview.InterActAd;
import com.valravan.listener.event.InterActEventListener;
import com.valravan.listener.event.InterActVideoEventListener;

import java.lang.ref.WeakReference;

/**
 * Holds a loaded interstitial weakly, so the ad can be collected if nothing else references it and
 * showing then does nothing.
 */
public class InterActionData implements InterActAd {


    public InterActVideoEventListener mInterActVideoEventListener;

    public InterActEventListener mInterActEventListener;

    public WeakReference<InterstitialAd> interstitialAdWeakReference;

    @Override
    public void showAd(Activity activity) {
        try {
            // get() is called twice; the ad may be collected in between, in which case show is
            // called on null.
            if (interstitialAdWeakReference != null && interstitialAdWeakReference.get() != null) {
                interstitialAdWeakReference.get().show(activity);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAsPopupWindow(Activity activity) {
        try {
            if (interstitialAdWeakReference != null && interstitialAdWeakReference.get() != null) {
                interstitialAdWeakReference.get().show(activity);
            }
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }


    public InterActEventListener getmInterActEventListener() {
        return mInterActEventListener;
    }

    @Override
    public void setInterActVideoEventListener(InterActVideoEventListener mInterActVideoEventListener) {
        this.mInterActVideoEventListener = mInterActVideoEventListener;
    }

    @Override
    public void setInterActEventListener(InterActEventListener mInterActEventListener) {
        this.mInterActEventListener = mInterActEventListener;
        // A non-null listener is told at once that rendering succeeded, whether or not an ad is
        // loaded yet.
        if (this.mInterActEventListener != null)
            this.mInterActEventListener.onRenderSuccess();
    }


    public void setInterActData(InterstitialAd unifiedIntersAdLoad) {
        interstitialAdWeakReference = new WeakReference<>(unifiedIntersAdLoad);
    }

}
