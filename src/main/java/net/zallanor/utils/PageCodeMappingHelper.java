/*
 * Keeps an in-memory map from page id to the distinct codes logged for that page, and uses it when
 * capturing a screenshot of that page. A capture is skipped with a toast if the page has no codes.
 * Otherwise the image is saved, and then, off the UI thread, a database row is written with the
 * page's code list as JSON. The newest image paths are also kept per page, at most
 * Const.SCREENSHOT_CACHE_COUNT of them; the oldest file and its row are removed when a new one
 * arrives. The code map is guarded by the instance lock and is read only through copies.
 */
package net.zallanor.utils;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import net.zallanor.base.util.concurrent.ApiExecutorFactory;
import net.zallanor.common.Const;
import net.zallanor.db.zallaNorDBHelper;
import net.zallanor.logic.screenshot.GlobalScreenshot;
import net.zallanor.logic.screenshot.ScreenShotHelper;

/**
 * Lazy singleton: the holder class is initialised on the first getInstance call, and JVM class
 * initialisation makes that thread-safe.
 */
public class PageCodeMappingHelper {
    public static PageCodeMappingHelper getInstance(){
        return Holder.INSTANCE;
    }

    private PageCodeMappingHelper(){

    }

    private static class Holder {
        private static final PageCodeMappingHelper INSTANCE = new PageCodeMappingHelper();
    }

    private HashMap<String, JsonArray> mPageOfCodes = new HashMap<>();

    public synchronized void logCode2Page(String pageId, String code){
        if(TextUtils.isEmpty(pageId) || TextUtils.isEmpty(code)) return;

        JsonArray list = mPageOfCodes.get(pageId);
        if(list == null){
            list = new JsonArray();
            list.add(code);
            mPageOfCodes.put(pageId, list);
        }
        // For a new page the code was just added, so this check skips a second add; a code already
        // listed is never duplicated.
        if(!list.contains(new JsonPrimitive(code))){
            list.add(code);
        }
    }

    private synchronized JsonArray getCodeList(String pageId){
        JsonArray list = mPageOfCodes.get(pageId);
        // Returns a deep copy, so callers can read or serialise it outside the lock while other
        // threads keep logging codes.
        return list == null ? new JsonArray() : list.deepCopy();
    }

    public void takeScreenshot(final Activity activity, final String pageId){
        TLog.e("G2G", "pageId: " + pageId + ", codeList: " + getCodeList(pageId));
        if(activity == null) return;

        if(getCodeList(pageId).size() == 0) {
            Toast.makeText(activity, "未查询到该页面关联的词条", Toast.LENGTH_SHORT).show();
            return;
        }

        // Below API 17 the method returns silently, without capturing or showing any toast.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return;
        // The same timestamp names the file and goes into the database row, so the two can be
        // matched.
        final long screenshotTimeStamp = System.currentTimeMillis();
        ScreenShotHelper.getInstance().takeScreenshot(activity, pageId + "_" + screenshotTimeStamp, new GlobalScreenshot.OnSaveScreenshotCallback() {
            @Override
            public void onPrepared(final String savedPath) {
                ApiExecutorFactory.getHandlerExecutor().runAsync(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread; the code list is read again here (a copy), so
                        // codes logged after the capture are stored too.
                        zallaNorDBHelper.getInstance().storeScreenshots(pageId, screenshotTimeStamp, savedPath, getCodeList(pageId).toString());
                        recordScreenshotHistory(pageId, savedPath);
                    }
                });
            }

            @Override
            public void onFailure(final String msg) {
                // The failure callback may arrive off the main thread, so the toast is posted to
                // the UI thread.
                ApiExecutorFactory.getHandlerExecutor().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "截图失败：" + msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Holds paths in capture order, oldest first; it lives only in memory, so the limit applies
     * per process run.
     */
    private HashMap<String, LinkedList<String>> screenshotRecordMap = new HashMap<>();

    private void recordScreenshotHistory(String pageId, String absolutePath){
        LinkedList<String> records = screenshotRecordMap.get(pageId);
        if(records == null){
            records = new LinkedList<>();
            screenshotRecordMap.put(pageId, records);
        }
        // Example with a limit of 3: a page holding a, b, c that gets d drops a, deleting its file
        // and its database row, and keeps b, c, d.
        if(records.size() >= Const.SCREENSHOT_CACHE_COUNT){
            String recordToBeDeleted = records.removeFirst();
            final File file = new File(recordToBeDeleted);
            if(file.exists()){
                file.delete();
                // The database delete runs on its own thread, so this method does not wait for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        zallaNorDBHelper.getInstance().deleteScreenshotRecord(file.getAbsolutePath());
                    }
                }).start();
            }
        }
        records.add(absolutePath);
        TLog.e(Arrays.toString(new HashMap[]{screenshotRecordMap}));
    }

}
