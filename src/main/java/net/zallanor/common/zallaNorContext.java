package net.zallanor.common;

import android.content.Context;

/**
 * Holds the application context the SDK works in; the host sets it at start.
 */
public class zallaNorContext {

    private static final zallaNorContext INSTANCE = new zallaNorContext();

    private Context context;

    public static zallaNorContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
