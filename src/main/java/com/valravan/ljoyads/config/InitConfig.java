/*
 * Lazily creates one shared InitConfig. Only the first getInstance call runs the constructor,
 * which immediately reports successful initialization for this channel when both the context and
 * the listener are non-null.
 */
package com.valravan.ljoyads.config;

import android.content.Context;

import com.valravan.matecache.OnChannelInitListener;

public class InitConfig {

    public static InitConfig minitConfig;

    public InitConfig(Context context, String appId, OnChannelInitListener onChannelInitListener) {
        if (context != null && onChannelInitListener != null){
            ///兜底广告不需要初始化
            onChannelInitListener.onInitializationComplete("ljousad", true);
        }
    }

    public static InitConfig getInstance(Context context, String appId, OnChannelInitListener onChannelInitListener) {
        if (minitConfig == null){
            // Later calls return the existing instance and never notify their own listener.
            minitConfig = new InitConfig(context.getApplicationContext(), appId, onChannelInitListener);
        }
        return minitConfig;
    }
}
