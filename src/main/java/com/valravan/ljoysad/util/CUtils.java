/*
 * Static holder for an application context and its PackageManager, used to look up the app's
 * display label. init stores the context and fetches the PackageManager, and getAppName retries
 * that fetch when needed before reading the label.
 */
package com.valravan.ljoysad.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class CUtils {

    public static Context  appContext;
    public static PackageManager APP_PACKAGE_MAG;
    public static String appName;
    /**
     * 通过上下文创建一些对象，防止空指针异常
     */
    public static void CreateInfo(){
        //获取系统包信息
        if(appContext != null){
            try{
                APP_PACKAGE_MAG = appContext.getPackageManager();
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    //获取应用名
    public static String getAppName(){
        // Nothing here assigns appName, so while it is empty each call asks PackageManager again.
        // Any exception, such as one caused by no context having been set, is caught and appName
        // is returned instead.
        if(TextUtils.isEmpty(appName)){
            if(APP_PACKAGE_MAG == null){
                if(appContext != null){
                    CreateInfo();
                }
            }
            try{
                return String.valueOf(APP_PACKAGE_MAG.getApplicationLabel(appContext.getApplicationInfo()));
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        return appName;
    }

    public static void init(Context context) {
        appContext = context;
        CreateInfo();
    }
}
