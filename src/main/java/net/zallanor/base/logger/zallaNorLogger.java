package net.zallanor.base.logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import net.zallanor.common.zallaNorContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the SDK's errors in preferences, so they survive a restart, until a sync uploads them.
 */
public class zallaNorLogger {

    private static final String TAG = "zallaNor";
    private static final String KEY_LOGS = "logs";
    private static final zallaNorLogger INSTANCE = new zallaNorLogger();

    public static zallaNorLogger getInstance() {
        return INSTANCE;
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
        getInstance().cache(message, throwable);
    }

    private SharedPreferences getPreferences() {
        return zallaNorContext.getInstance().getContext().getSharedPreferences("zallaNor_log", Context.MODE_PRIVATE);
    }

    private synchronized void cache(String message, Throwable throwable) {
        try {
            JSONArray logs = getCachedLogs();
            logs.put(new JSONObject()
                    .put("level", "error")
                    .put("message", message)
                    .put("error", String.valueOf(throwable))
                    .put("time", System.currentTimeMillis()));
            getPreferences().edit().putString(KEY_LOGS, logs.toString()).commit();
        } catch (JSONException e) {
            Log.e(TAG, "log not cached", e);
        }
    }

    public synchronized JSONArray getCachedLogs() {
        try {
            return new JSONArray(getPreferences().getString(KEY_LOGS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public synchronized void deleteAllCachedLogs() {
        getPreferences().edit().remove(KEY_LOGS).commit();
    }
}
