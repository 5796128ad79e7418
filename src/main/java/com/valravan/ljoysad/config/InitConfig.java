/*
 * Lazily created singleton: the first getInstance call builds it from the application context, and
 * later calls return that same instance and ignore their arguments.
 */
package com.valravan.ljoysad.config;

import android.content.Context;

public class InitConfig {

    public static InitConfig minitConfig = null;
    public InitConfig(Context context, String appId) {

    }

    public static InitConfig getInstance(Context context, String appId) {
        if (minitConfig == null) {
            minitConfig = new InitConfig(context.getApplicationContext(), appId);
        }
        return minitConfig;
    }
}
