/*
 * Holds one process-wide InitConfig, created lazily by the holder class, that starts the AppLovin
 * SDK with the MAX mediation provider. getInstance calls init on every call until the SDK's
 * completion callback sets the static initDone flag. That flag also backs getSdkStatus, and once
 * set the optional listener is notified.
 */
package com.valravan.applovin;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.valravan.matecache.OnChannelInitListener;

public class InitConfig {

    public static boolean initDone = false;

    private InitConfig() {
    }
    public static InitConfig getInstance(Context context,OnChannelInitListener monitorListener) {
        if (!initDone) {
            InitConfigHolder.initConfig.init(context.getApplicationContext(),monitorListener);
        }
        return InitConfigHolder.initConfig;
    }


    public static class InitConfigHolder {
        public static final InitConfig initConfig = new InitConfig();
    }


    private void init(Context context,OnChannelInitListener monitorListener) {

        AppLovinSdk.getInstance(context).setMediationProvider("max");

// Make sure to set the mediation provider value to "max" to ensure proper functionality
        AppLovinSdk.initializeSdk(context, configuration -> {
            // AppLovin SDK is initialized
            initDone = true;
            if (monitorListener != null)
                monitorListener.onInitializationComplete("applovin",true);
        });
    }

    public boolean getSdkStatus() {
        return initDone;
    }

}
