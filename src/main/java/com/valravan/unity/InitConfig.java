/*
 * Starts the Unity Ads SDK for the process, reading the game ID from the application's manifest
 * meta-data and reporting the outcome to a channel listener under the name "unity". A lazily
 * created holder supplies the single instance. getInstance runs init on every call until the SDK's
 * success callback sets the static initDone flag, so a later call repeats initialization while an
 * earlier one has failed or is still pending.
 */
package com.valravan.unity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valravan.matecache.OnChannelInitListener;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

public class InitConfig {

    private InitConfig() {
    }

    /**
     * Set only by the success callback and never reset, so once true getInstance stops calling
     * init and getSdkStatus reports true.
     */
    private static boolean initDone; // 是否已完成初始化

    private void init(Context context, OnChannelInitListener onChannelInitListener) {
        // Stays empty if the package lookup throws or there is no meta-data, is null if the entry
        // is missing; UnityAds.initialize is still called with that value and reports the failure.
        String gameID = "";
        try {
            gameID = context.getApplicationContext()
                    .getPackageManager()
                    .getApplicationInfo(
                            context.getApplicationContext().getPackageName(),
                            PackageManager.GET_META_DATA
                    ).metaData.getString("unity.sdk.gameID");
            // Drops the first two characters of the meta-data value before it is used as the game
            // ID.
            gameID = gameID.substring(2);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
        // 根据配置传入到第三方
        UnityAds.initialize(context, gameID, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.e("initialize", "success");
                // Set before the listener is notified, so a listener that calls getSdkStatus
                // already sees true.
                initDone = true;
                if (onChannelInitListener != null) {
                    onChannelInitListener.onInitializationComplete("unity", true);
                }
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                Log.e("initialize", "message:" + message + "---" + error.name());
                if (onChannelInitListener != null) {
                    onChannelInitListener.onInitializationComplete("unity", false);
                }
            }
        });
    }

    public boolean getSdkStatus() {
        return initDone;
    }

    public static InitConfig getInstance(Context context,OnChannelInitListener onChannelInitListener) {
        if (!initDone) {
            // Passes the application context, so init and the SDK receive it rather than the
            // context the caller handed in.
            InitConfigHolder.initConfig.init(context.getApplicationContext(),onChannelInitListener);
        }
        return InitConfigHolder.initConfig;
    }

    /**
     * Holder idiom: the JVM creates initConfig when this class is first used, which happens in the
     * first getInstance call.
     */
    private static class InitConfigHolder {
        private final static InitConfig initConfig = new InitConfig();
    }
}
