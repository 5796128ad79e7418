package com.valravan.facebook.interaction;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;
import com.valravan.databean.cusview.InterActAd;
import com.valravan.listener.event.InterActEventListener;
import com.valravan.listener.event.InterActVideoEventListener;

import java.lang.ref.WeakReference;

/**
 * Holds the interstitial only weakly, so if nothing else keeps it alive showAd does nothing.
 */
public class InterActionData implements InterActAd {

    private  WeakReference<InterstitialAd> interstitialAdWeakReference;

    private InterActEventListener mInterActEventListener;

    private InterActVideoEventListener mInterActVideoEventListener;

    /**
     * Shows only an ad that is loaded and not invalidated; otherwise it returns silently.
     */
    @Override
    public void showAd(Activity activity) {
        try{
            if(interstitialAdWeakReference!=null&&interstitialAdWeakReference.get()!=null){
                if(!interstitialAdWeakReference.get().isAdLoaded()){
                    return;
                }
                if(interstitialAdWeakReference.get().isAdInvalidated()){
                    return;
                }
                interstitialAdWeakReference.get().show();
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

    }

    /**
     * Same as showAd; no popup window is used, and the activity argument is ignored by both.
     */
    @Override
    public void showAsPopupWindow(Activity activity) {
        try{
            if(interstitialAdWeakReference!=null&&interstitialAdWeakReference.get()!=null){
                if(!interstitialAdWeakReference.get().isAdLoaded()){
                    return;
                }
                if(interstitialAdWeakReference.get().isAdInvalidated()){
                    return;
                }
                interstitialAdWeakReference.get().show();
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

    }

    /**
     * A non-null listener gets onRenderSuccess right away because the ad is already loaded when it
     * is handed out.
     */
    @Override
    public void setInterActEventListener(InterActEventListener listener) {
        mInterActEventListener = listener;
        if(mInterActEventListener!=null){
            mInterActEventListener.onRenderSuccess();
        }
    }

    @Override
    public void setInterActVideoEventListener(InterActVideoEventListener listener) {
        mInterActVideoEventListener = listener;
    }

    /**
     * Each call replaces the weak reference with one to the new ad.
     */
    public void setmInterstitialAd(InterstitialAd interActionAD){
        interstitialAdWeakReference =new WeakReference<>(interActionAD);
    }

    public InterActEventListener getmInterActEventListener() {
        return mInterActEventListener;
    }

    public InterActVideoEventListener getmInterActVideoEventListener() {
        return mInterActVideoEventListener;
    }
}
