/*
 * Static screen and thread helpers for the chat screens. density and displaySize start from the
 * system display metrics, and getRealScreenSize overwrites them in place. As a result, dp and
 * getMinTabletSide work from whichever values were read last. Typefaces are cached by asset path,
 * and runnables go to one main-looper handler that can also cancel them.
 */
package org.norvobex.messenger;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talvidor.chatservicev3.CSApplication;

import java.util.HashMap;

/**
 * Screen metrics, typefaces and the main-thread handler that the chat screens share.
 */
public class AndroidUtilities {
    public static float density = Resources.getSystem().getDisplayMetrics().density;
    /**
     * One Point object serves the whole process; getRealScreenSize sets it in place, so callers
     * keeping this reference see the new size.
     */
    public static Point displaySize = new Point(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
    /** Outer margin of the chat screens, in dp. */
    public static int margin = 5;
    private static Boolean isTablet;
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    private static final HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        // Rounds up: with density 2.75, dp(5) is 13.75, returned as 14.
        return (int) Math.ceil(density * value);
    }

    /** A device counts as a tablet when its smallest width is at least 600dp. */
    public static boolean isTablet() {
        // Worked out on the first call and kept for the process, even if the configuration changes
        // later.
        if (isTablet == null) {
            isTablet = Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
        }
        return isTablet;
    }

    public static int getMinTabletSide() {
        // Uses displaySize as last set; on a 1080 by 2340 display it gives 1080.
        return Math.min(displaySize.x, displaySize.y);
    }

    /** Reads the real display size, including system decorations, into displaySize. */
    public static Point getRealScreenSize() {
        Context context = CSApplication.applicationContext;
        // Without an application context, the current values are returned unchanged.
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            density = metrics.density;
            displaySize.set(metrics.widthPixels, metrics.heightPixels);
        }
        return displaySize;
    }

    /** Loads a typeface from the assets once; a missing asset gives null, the default typeface. */
    public static Typeface getTypeface(String assetPath) {
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(assetPath)) {
                // A failed load stores null too, so a missing asset is not tried again.
                Typeface typeface = null;
                try {
                    typeface = Typeface.createFromAsset(CSApplication.applicationContext.getAssets(), assetPath);
                } catch (Exception e) {
                    FileLog.e("cannot load typeface " + assetPath, e);
                }
                typefaceCache.put(assetPath, typeface);
            }
            return typefaceCache.get(assetPath);
        }
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            // Even a delay of 0 posts rather than running now, so the runnable runs after the
            // caller returns, even on the main thread.
            uiHandler.post(runnable);
        } else {
            uiHandler.postDelayed(runnable, delay);
        }
    }

    public static void cancelRunOnUIThread(Runnable runnable) {
        // Removes only pending posts of this exact runnable object, which is how a runnable that
        // reposts itself is stopped.
        uiHandler.removeCallbacks(runnable);
    }
}
