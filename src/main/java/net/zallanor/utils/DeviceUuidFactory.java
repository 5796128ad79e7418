package net.zallanor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on first use and kept in preferences, so it stays the same for this install.
 */
public class DeviceUuidFactory {

    /**
     * synchronized so two first calls cannot each make and store a different id; apply makes the
     * value readable at once.
     */
    public static synchronized String id(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("zallaNor_device", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
