/*
 * Carries one interstitial between the plugin and the caller. PluginInterAction stores the loaded
 * InterstitialAd through setInterActData, and it reads the event listener from here when show,
 * click, dismiss or show-failure events arrive. The caller sets listeners and asks for the ad to
 * be shown, in either of two ways that both make the same full-screen show call.
 */
package com.valravan.admob.interaction;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.valravan.databean.cusview.InterActAd;
import com.valravan.listener.event.InterActEventListener;
import com.valravan.listener.event.InterActVideoEventListener;

/**
 * Holds the loaded interstitial; showing does nothing while no ad is set.
 */
public class InterActionData implements InterActAd {


    public InterActVideoEventListener mInterActVideoEventListener;

    public InterActEventListener mInterActEventListener;

    public InterstitialAd interstitialAd;

    @Override
    public void showAd(Activity activity) {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(activity);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAsPopupWindow(Activity activity) {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(activity);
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
        // Setting the event listener reports render success to it at once.
        if (this.mInterActEventListener != null)
            this.mInterActEventListener.onRenderSuccess();
    }


    public void setInterActData(InterstitialAd unifiedIntersAdLoad) {
        interstitialAd = unifiedIntersAdLoad;
    }

}
