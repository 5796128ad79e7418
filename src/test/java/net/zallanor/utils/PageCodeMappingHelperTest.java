/*
 * Exercises the helper that records which string codes a page uses and takes screenshots of that
 * page. Each shot is written as a PNG file, named by page and time, under the zallaNor folder. It
 * also gets a database row holding the page's codes, and shots of a page beyond the cache count
 * are removed, oldest first. A page with no recorded codes gets a toast and no file.
 */
package net.zallanor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import net.zallanor.Wait;
import net.zallanor.common.Const;
import net.zallanor.common.zallaNorContext;
import net.zallanor.data.model.ScreenshotDBEntity;
import net.zallanor.db.zallaNorDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PageCodeMappingHelperTest {

    private Activity activity;
    private File folder;

    @Before
    public void setUp() {
        zallaNorContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        folder = new File(activity.getFilesDir(), "zallaNor");
    }

    @Test
    public void savesPngsWithTheirCodesAndKeepsTheNewestPerPage() throws Exception {
        // With a cache of two, the third shot of shop must push out the first.
        Const.SCREENSHOT_CACHE_COUNT = 2;
        PageCodeMappingHelper helper = PageCodeMappingHelper.getInstance();
        helper.logCode2Page("shop", "buy");
        helper.logCode2Page("shop", "sell");
        // buy is logged twice, but the stored codes hold it once, in the order first logged.
        helper.logCode2Page("shop", "buy");

        String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            final int taken = i;
            helper.takeScreenshot(activity, "shop");
            // Shots finish asynchronously, so each round waits for a file name not seen before
            // whose database row already exists before taking the next shot.
            Wait.until(() -> newestPath() != null && !Arrays.asList(paths).contains(newestPath())
                    && zallaNorDBHelper.getInstance().getTargetScreenshotInfo(newestPath()) != null);
            paths[taken] = newestPath();
        }

        // Removing the oldest shot can finish after the third row appears, so the test waits for
        // that row to go.
        Wait.until(() -> zallaNorDBHelper.getInstance().getTargetScreenshotInfo(paths[0]) == null);
        assertEquals(2, folder.list().length);
        assertNull(zallaNorDBHelper.getInstance().getTargetScreenshotInfo(paths[0]));
        ScreenshotDBEntity newest = zallaNorDBHelper.getInstance().getTargetScreenshotInfo(paths[2]);
        assertEquals("shop", newest.getPageId());
        assertEquals("[\"buy\",\"sell\"]", newest.getRelatedCodes());
        assertEquals("shop_" + newest.getCreateTime() + ".png", new File(paths[2]).getName());
        // A PNG file starts with the byte 0x89 followed by the letters PNG.
        byte[] signature = Arrays.copyOf(Files.readAllBytes(new File(paths[2]).toPath()), 4);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, signature);
    }

    @Test
    public void aPageWithNoCodesIsNotShot() {
        PageCodeMappingHelper.getInstance().takeScreenshot(activity, "empty_page");

        assertEquals("未查询到该页面关联的词条", ShadowToast.getTextOfLatestToast());
        // list() returns null when the folder does not exist, so no shot was written for this
        // page.
        assertNull(folder.list());
    }

    private String newestPath() {
        File[] files = folder.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        File newest = files[0];
        for (File file : files) {
            // Names are shop_<time>.png, so while the times have the same number of digits, the
            // largest name in string order is the latest shot.
            if (file.getName().compareTo(newest.getName()) > 0) {
                newest = file;
            }
        }
        return newest.getPath();
    }
}
