package com.talvidor.chatservicev3;

import android.app.Application;
import android.content.Context;

import org.norvobex.messenger.AndroidUtilities;

/**
 * The program's Application: it keeps the application context for the chat.
 */
public class CSApplication extends Application {
    /**
     * Volatile so other threads see the context set in onCreate.
     */
    public static volatile Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
    }

    /** How much larger the screen's short side is than the 640-pixel side the game's offsets assume. */
    public static float getScreenCorrectionFactor() {
        // Example: a short side of 960 pixels gives 1.5.
        return AndroidUtilities.getMinTabletSide() / 640f;
    }
}
