package sdk.core.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts the SDK's callbacks to the main thread.
 */
public class AdHandler extends Handler {
    public AdHandler() {
        // Bound to the main looper whatever thread builds it.
        super(Looper.getMainLooper());
    }

    public void adPost(Runnable runnable) {
        post(runnable);
    }
}
