/*
 * Holds the process-wide Google Mobile Ads setup. The first getInstance call starts MobileAds
 * initialization, sets the app volume and records completion in initComplete, while later calls
 * return the same object and ignore their arguments.
 */
package com.valravan.admob.config;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.valravan.matecache.OnChannelInitListener;

public class InitConfig {

    public static InitConfig minitConfig;

    public boolean initComplete = false;

    /**
     * With a null context nothing is initialized and initComplete stays false. appVolume must
     * parse as a float, so "1.0" sets full volume and a non-numeric value throws
     * NumberFormatException.
     */
    public InitConfig(Context context, String appId, final OnChannelInitListener onChannelInitListener, String appVolume) {
        if (context != null){
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    initComplete = true;
                    if (onChannelInitListener != null){
                        onChannelInitListener.onInitializationComplete("admob",true);
                    }
                }
            });
            MobileAds.setAppVolume(Float.parseFloat(appVolume));
        }

    }

    public static InitConfig getInstance(Context context, String appId, OnChannelInitListener onChannelInitListener, String appVolume) {
        if (minitConfig == null) {
            // The application context is kept rather than the caller's, so the context passed in
            // must itself be non-null here.
            minitConfig = new InitConfig(context.getApplicationContext(), appId, onChannelInitListener, appVolume);
        }
        return minitConfig;
    }

    public AdRequest getAdRequest(){
        return new AdRequest.Builder().build();
    }

}
