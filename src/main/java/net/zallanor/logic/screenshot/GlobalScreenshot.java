package net.zallanor.logic.screenshot;

/**
 * What a screenshot reports when it is saved or fails.
 */
public class GlobalScreenshot {

    public interface OnSaveScreenshotCallback {

        /**
         * Gets the path of the PNG once it is written.
         */
        void onPrepared(String savedPath);

        /**
         * Gets the reason; onPrepared does not follow.
         */
        void onFailure(String msg);
    }
}
