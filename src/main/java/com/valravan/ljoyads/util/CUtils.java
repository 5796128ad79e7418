/*
 * Holds process-wide static references to the application Context and its PackageManager, set by
 * init, and resolves the application's display label from them.
 */
package com.valravan.ljoyads.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class CUtils {

    public static PackageManager APP_PACKAGE_MAG;
    public static Context appContext;
    public static String appName;

    public static void CreateInfo(){
        if(appContext != null){
            try{
                APP_PACKAGE_MAG = appContext.getPackageManager();
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }
    public static String getAppName(){
        // While appName is empty, the label is fetched again on every call and is never stored.
        // Any failure, such as an absent context, falls through to returning appName.
        if (TextUtils.isEmpty(appName)) {
            if(APP_PACKAGE_MAG == null && appContext != null)
                CreateInfo();
            try {
                return String.valueOf(APP_PACKAGE_MAG.getApplicationLabel(appContext.getApplicationInfo()));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return appName;
    }

    public static  void init(Context context){
        appContext = context;
        CreateInfo();
    }
}
