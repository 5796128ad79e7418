package org.norvobex.messenger;

import android.text.TextUtils;
import android.view.View;

import com.talvidor.chatservicev3.CSApplication;

import java.util.Locale;

/**
 * Layout direction and string lookup for the chat screens.
 */
public class LocaleController {
    /**
     * Read once when the class loads; a later locale change leaves it as it was.
     */
    public static boolean isRTL = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

    /** Returns the string resource; the key names it for a reader. */
    public static String getString(String key, int res) {
        return CSApplication.applicationContext.getString(res);
    }
}
