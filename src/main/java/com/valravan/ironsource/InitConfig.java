/*
 * Starts the ironSource SDK using the app key from the manifest meta-data, behind a holder-class
 * singleton. getInstance calls init on every call until the SDK's completion callback sets the
 * static initDone flag. So several calls made before completion each start an initialization, and
 * each listener passed in is told "ironsource", true when its own initialization completes.
 */
package com.valravan.ironsource;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ironsource.mediationsdk.IronSource;
import com.valravan.matecache.OnChannelInitListener;

public class InitConfig {
    public static boolean initDone = false;
    private InitConfig() {
    }



    public static InitConfig getInstance(Context context,OnChannelInitListener listener) {
         if (!initDone){
             InitConfigHolder.initConfig.init(context,listener);
         }
       return InitConfigHolder.initConfig;
    }




    /**
     * The JVM creates initConfig the first time this holder class is used. That gives one
     * InitConfig per class loader without explicit locking.
     */
    public static class InitConfigHolder {
        public static final InitConfig initConfig = new InitConfig();
    }

    /**
     *对 ironSource 平台初始化
     * @param context 上下文
     * @param listener 初始化监听
     */
    private void init(Context context,OnChannelInitListener listener) {
        ApplicationInfo applicationInfo = null;
        String appKey = null;
        try {
            // The app key comes from the manifest meta-data "ironsource.sdk.appkey". If the lookup
            // fails, appKey stays null and init still runs.
            applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            appKey = applicationInfo.metaData.getString("ironsource.sdk.appkey");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The context must be an Activity; any other Context throws ClassCastException on this
        // cast. initDone turns true only inside this completion callback, not when the init call
        // returns.
        IronSource.init((Activity) context, appKey, () -> {
          initDone = true;
          if (listener != null){
              listener.onInitializationComplete("ironsource", true);
          }
        });
    }

    /**
     * Reads the shared static flag, so every caller sees the same status.
     */
    public boolean getSdkStatus(){
        return initDone;
    }
}
