/*
 * Starts Audience Network with a listener that passes its result on to an OnChannelInitListener,
 * reported under the channel name "facebook" with the init result's success flag.
 */
package com.valravan.facebook;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.valravan.matecache.OnChannelInitListener;

/**
 * Starts Audience Network and reports its result to the channel listener as "facebook".
 */
public class AudienceNetworkInitializeHelper implements AudienceNetworkAds.InitListener {

    private final OnChannelInitListener listener;

    /**
     * Private, so instances are made only by initialize.
     */
    private AudienceNetworkInitializeHelper(OnChannelInitListener listener) {
        this.listener = listener;
    }

    public static void initialize(Context context, OnChannelInitListener listener) {
        AudienceNetworkAds.buildInitSettings(context)
                .withInitListener(new AudienceNetworkInitializeHelper(listener))
                .initialize();
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        // The listener may be null, in which case the result is dropped.
        if (listener != null) {
            listener.onInitializationComplete("facebook", result.isSuccess());
        }
    }
}
