package sdk.core.base;

import sdk.core.handler.AdHandler;

/**
 * Base of the SDK's clients: hands results to the main thread.
 */
public class BaseClient {
    /**
     * Each client owns its own handler on the main looper.
     */
    public final AdHandler handler = new AdHandler();

    public void adPost(Runnable runnable) {
        // The runnable runs later on the main thread, never inline.
        handler.adPost(runnable);
    }
}
