package sdk.core.net.util.store;

import android.content.ContentValues;
import android.net.Uri;

import sdk.core.storage.ExtHelper;

/**
 * Client of RYContentProvider: the SDK's settings, shared by every process of the app.
 */
public class ConfigStore {
    public static final String AUTHORITY = "com.valravan.tpartyutils.sp";

    /** Stores a boolean, string, int, long or float under the key. */
    public static void put(String key, Object value) {
        // Until the context is set, writes are dropped and reads give "".
        if (ExtHelper.context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // The text form goes in first. For Boolean, Integer, Long or Float the typed put then
        // replaces it under the same "value" key, so every other type is stored as text.
        values.put("value", String.valueOf(value));
        if (value instanceof Boolean) values.put("value", (Boolean) value);
        if (value instanceof Integer) values.put("value", (Integer) value);
        if (value instanceof Long) values.put("value", (Long) value);
        if (value instanceof Float) values.put("value", (Float) value);
        ExtHelper.context.getContentResolver().insert(uri(key), values);
    }

    /** The stored value as text, read as the given type ("" means string); "" when absent. */
    public static String get(String key, String type) {
        if (ExtHelper.context == null) {
            return "";
        }
        String value = ExtHelper.context.getContentResolver()
                .getType(uri((type == null || type.isEmpty() ? "string" : type) + "/" + key));
        return value == null ? "" : value;
    }

    public static String getString(String key, String defaultValue) {
        String value = get(key, "string");
        // An empty stored string reads the same as an absent one and gives the default.
        return value.isEmpty() ? defaultValue : value;
    }

    private static Uri uri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }
}
