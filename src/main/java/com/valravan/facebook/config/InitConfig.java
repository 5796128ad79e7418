package com.valravan.facebook.config;

import android.content.Context;

import com.valravan.facebook.AudienceNetworkInitializeHelper;
import com.valravan.matecache.OnChannelInitListener;

/**
 * 渠绑
 */

public class InitConfig {

    /**
     * Only the first call creates the instance, so later context, appId and listener arguments are
     * ignored.
     */
    private static InitConfig minitConfig;

    public InitConfig(Context context, String appId, OnChannelInitListener listener) {
        if (context != null)
        {
            AudienceNetworkInitializeHelper.initialize(context,listener);
        }
    }

    /**
     * context must not be null here, since getApplicationContext is called before the null
     * check in the constructor.
     */
    public static InitConfig getInstance(Context context, String appId, OnChannelInitListener listener) {
        if (minitConfig == null) {
            // The application context is kept so that no Activity outlives its lifecycle through
            // the singleton.
            minitConfig = new InitConfig(context.getApplicationContext(), appId, listener);
        }
        return minitConfig;
    }



}
