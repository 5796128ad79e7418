// Stand-in for the OAID helper (com.bun.miitmdid), which no registry serves: this device answers
// "not supported".
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** Tells the listener that the device has no OAID; returns the "not supported" code. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return 1008612;
    }
}
