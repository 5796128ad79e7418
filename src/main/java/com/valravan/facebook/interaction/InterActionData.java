/*
 * Both show methods run the same guard. They return quietly when the ad is missing, not yet loaded
 * or invalidated, and otherwise call show. An IllegalArgumentException from show is printed and
 * swallowed. PluginInterAction stores the ad here and its callbacks read the event listener to
 * report clicks, impressions and dismissal.
 */
package com.valravan.facebook.interaction;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;
import com.valravan.databean.cusview.InterActAd;
import com.valravan.listener.event.InterActEventListener;
import com.valravan.listener.event.InterActVideoEventListener;

/**
 * Holds the loaded interstitial for showAd.
 */
public class InterActionData implements InterActAd {

    private  InterstitialAd interstitialAd;

    private InterActEventListener mInterActEventListener;

    private InterActVideoEventListener mInterActVideoEventListener;

    @Override
    public void showAd(Activity activity) {
        try{
            if(interstitialAd!=null){
                if(!interstitialAd.isAdLoaded()){
                    return;
                }
                if(interstitialAd.isAdInvalidated()){
                    return;
                }
                interstitialAd.show();
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

    }

    /**
     * Runs exactly the same guarded show as showAd and does not use the activity.
     */
    @Override
    public void showAsPopupWindow(Activity activity) {
        try{
            if(interstitialAd!=null){
                if(!interstitialAd.isAdLoaded()){
                    return;
                }
                if(interstitialAd.isAdInvalidated()){
                    return;
                }
                interstitialAd.show();
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

    }

    @Override
    public void setInterActEventListener(InterActEventListener listener) {
        // A non-null listener gets onRenderSuccess at once, before any show call, because the ad
        // is already loaded when this wrapper is handed out.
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
     * Each call replaces the held ad with the new one.
     */
    public void setmInterstitialAd(InterstitialAd interActionAD){
        interstitialAd =interActionAD;
    }

    /**
     * This is null until a listener is set, and PluginInterAction then skips the click, show and
     * dismiss events.
     */
    public InterActEventListener getmInterActEventListener() {
        return mInterActEventListener;
    }

    public InterActVideoEventListener getmInterActVideoEventListener() {
        return mInterActVideoEventListener;
    }
}
