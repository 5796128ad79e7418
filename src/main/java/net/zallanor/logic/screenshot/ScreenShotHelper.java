/*
 * Captures an activity's whole window as a PNG file. The decor view is drawn into a full-size
 * bitmap on the caller's thread, and the file write goes to the handler executor. The outcome
 * reaches the callback either as the saved path or as an error text.
 */
package net.zallanor.logic.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import net.zallanor.base.util.concurrent.ApiExecutorFactory;

/**
 * Draws an activity's window into a PNG under files/zallaNor/, the folder the screenshot list
 * shows.
 */
public class ScreenShotHelper {

    private static final ScreenShotHelper INSTANCE = new ScreenShotHelper();

    public static ScreenShotHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Draws on the calling (UI) thread, writes on another; the callback runs on the writing thread.
     */
    public void takeScreenshot(Activity activity, String name, final GlobalScreenshot.OnSaveScreenshotCallback callback) {
        View view = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so a window that is not yet
        // measured fails here, with the callback run at once on the calling thread.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            callback.onFailure("the window is not laid out");
            return;
        }
        // ARGB_8888 takes four bytes a pixel, so a 1080 by 2340 window holds 10,108,800 bytes
        // until the write ends.
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // A repeated name writes to the same file and replaces the older screenshot.
        final File file = new File(new File(activity.getFilesDir(), "zallaNor"), name + ".png");
        ApiExecutorFactory.getHandlerExecutor().runAsync(new Runnable() {
            @Override
            public void run() {
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so compress ignores the quality argument of 100.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    callback.onFailure(e.toString());
                    // Returning here keeps onPrepared from running after onFailure.
                    return;
                }
                callback.onPrepared(file.getPath());
            }
        });
    }
}
