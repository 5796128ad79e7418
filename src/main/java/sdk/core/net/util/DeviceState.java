/*
 * Static store of device and app facts for requests. context must be assigned before init, which
 * caches the TelephonyManager and PackageInfo; the version getters call init lazily when
 * PackageInfo is missing. The user id lives in ConfigStore, and channels are found by probing for
 * plug-in classes. The simple getters read Build, Settings and ConnectivityManager on each call,
 * and several getters are aliases of one another.
 */
package sdk.core.net.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import sdk.core.net.util.store.ConfigStore;

/**
 * Device and app facts sent with each request, the SDK's user id, and the ad channels whose
 * plug-ins this build holds.
 */
public class DeviceState {
    /** Every channel the SDK can mediate; a channel counts only when its reward plug-in is built in. */
    public static final String[] CHANNELS = {"admob", "applovin", "facebook", "chartboost", "unity",
            "ironsource", "ljoyads", "ljoysad"};
    public static final int SDK_VERSION_CODE = 100;

    /**
     * The host must set this before init or any context-based getter. While it is null, those
     * return empty or default values.
     */
    public static Context context;
    public static TelephonyManager telephonyManager;
    public static PackageInfo packageInfo;
    public static String imei = "";
    public static String oaid = "";
    public static String userAgent;

    public static void init() {
        // Without a context nothing is loaded, so packageInfo stays null and the version getters
        // return "" and 0.
        if (context == null) {
            return;
        }
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        loadPackageInfo();
    }

    public static void loadPackageInfo() {
        // Any failure, including a missing context, leaves packageInfo null instead of throwing.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            packageInfo = null;
        }
    }

    /** The channels whose reward plug-in is in this build, in the order of CHANNELS. */
    public static List<String> loadModels() {
        List<String> models = new ArrayList<>();
        for (String channel : CHANNELS) {
            try {
                // A channel counts when com.valravan.<channel>.reward.PluginReward loads. With
                // only the admob and unity plug-ins built in, for example, the result is [admob,
                // unity]. The scan repeats on every call.
                Class.forName("com.valravan." + channel + ".reward.PluginReward");
                models.add(channel);
            } catch (ClassNotFoundException e) {
                // not built in
            }
        }
        return models;
    }

    public static List<String> getBuyers() {
        return loadModels();
    }

    /** The SDK's own user id: made once, then kept in the store. */
    public static synchronized String getUid() {
        String uid = ConfigStore.getString("uid", "");
        // An empty value means no id is stored yet, so a new UUID without dashes, 32 hex
        // characters, is created and stored. With no ExtHelper.context, store reads give "" and
        // writes do nothing, so each call returns a new id.
        if (uid.isEmpty()) {
            uid = UUID.randomUUID().toString().replace("-", "");
            ConfigStore.put("uid", uid);
        }
        return uid;
    }

    public static String getAdid() {
        // This is ANDROID_ID, or "" when there is no context or the setting is null.
        String adid = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return adid == null ? "" : adid;
    }

    public static String getDeviceId() {
        return getAdid();
    }

    public static String getApp() {
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppPackage() {
        return getApp();
    }

    public static String getVersionName() {
        if (packageInfo == null) init();
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static int getAppVersionCode() {
        if (packageInfo == null) init();
        // The long version code is cast to int, which keeps its low 32 bits.
        return packageInfo == null ? 0 : (int) packageInfo.getLongVersionCode();
    }

    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** "wifi", "mobile", "none" or "unknown". */
    public static String getNetType() {
        if (context == null) {
            return "unknown";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, reports "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getNetworkType() {
        return getNetType();
    }

    /** The wlan0 hardware address, or null when there is none to read. */
    public static String readMacAddress() throws Exception {
        for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = face.getHardwareAddress();
            // Only the wlan0 interface counts, and only when it exposes a hardware address.
            if ("wlan0".equalsIgnoreCase(face.getName()) && mac != null) {
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two lower-case hex digits, separated by colons. A negative
                    // byte formats as its unsigned value, so bytes 0x02, 0x1a, 0xff give
                    // "02:1a:ff".
                    builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return builder.toString();
            }
        }
        return null;
    }
}
