package net.zallanor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.zallanor.common.zallaNorContext;

/**
 * The SDK's preferences, such as the version of each language's cached file.
 */
public class SpUtil {

    private static final SpUtil INSTANCE = new SpUtil();

    public static SpUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the context from zallaNorContext on every call, so it has to be set before any read.
     */
    private SharedPreferences getPreferences() {
        return zallaNorContext.getInstance().getContext().getSharedPreferences("zallaNor_sp", Context.MODE_PRIVATE);
    }

    /** The stored value, or an empty string when none is stored. */
    public String getString(String key) {
        // An empty string means no value, the same as a stored empty string.
        return getPreferences().getString(key, "");
    }
}
