package net.zallanor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zallanor.base.db.BaseSQLiteHelper;
import net.zallanor.base.db.DropAndCreateDatabaseHelper;
import net.zallanor.base.db.IDatabaseContract;
import net.zallanor.base.db.IMigrateContract;
import net.zallanor.common.zallaNorContext;
import net.zallanor.data.model.ScreenshotDBEntity;
import net.zallanor.db.overflow.controller.OverflowDBController;
import net.zallanor.db.sampling.controller.SamplingDBController;

import org.json.JSONArray;

/**
 * The SDK's one door to its data: the sampling and overflow controllers, and its own table of the
 * screenshots taken with the codes of their page.
 */
public class zallaNorDBHelper extends BaseSQLiteHelper {

    private static final String TABLE_SCREENSHOT = "screenshot_table";
    /** Screenshots taken by hand through PageCodeMappingHelper. */
    private static final int SCREENSHOT_MODE_MANUAL = 1;

    private static final String CREATE_SCREENSHOT_TABLE =
            "CREATE TABLE " + TABLE_SCREENSHOT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, page_id TEXT, "
                    + "create_time INTEGER, path TEXT, related_codes TEXT, screenshot_mode INTEGER);";

    private zallaNorDBHelper(Context context, IDatabaseContract databaseContract) {
        super(context, databaseContract);
    }

    private static class LazyHolder {
        static final zallaNorDBHelper INSTANCE = new zallaNorDBHelper(zallaNorContext.getInstance().getContext(),
                new IDatabaseContract() {
                    @Override
                    public List<String> getCreateTableQueries() {
                        return Collections.singletonList(CREATE_SCREENSHOT_TABLE);
                    }

                    @Override
                    public List<IMigrateContract> getMigratorsForUpgrade(int oldVersion) {
                        List<IMigrateContract> migrateContracts = new ArrayList<>();
                        migrateContracts.add(new DropAndCreateDatabaseHelper(this));
                        return migrateContracts;
                    }

                    @Override
                    public List<String> getTableNames() {
                        return Collections.singletonList(TABLE_SCREENSHOT);
                    }

                    @Override
                    public String getDatabaseName() {
                        return "zallaNorDB";
                    }

                    @Override
                    public int getDatabaseVersion() {
                        return 1;
                    }

                    @Override
                    public String getTag() {
                        return "go2global_db";
                    }
                });
    }

    public static zallaNorDBHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    public JSONArray getStatisticResult() {
        return SamplingDBController.getInstance().getStatisticResult();
    }

    public String getSamplingLanguage() {
        return SamplingDBController.getInstance().getSamplingLanguage();
    }

    public void clearSamplingResultDatabase() {
        SamplingDBController.getInstance().clearTranslationDatabase();
    }

    public JSONArray getOverflowResults() {
        return OverflowDBController.getInstance().getOverflowResults();
    }

    public void clearOverflowDatabase() {
        OverflowDBController.getInstance().clearOverflowDatabase();
    }

    /**
     * @param relatedCodes the codes shown on the page, as a JSON array
     */
    public synchronized void storeScreenshots(String pageId, long createTime, String path, String relatedCodes) {
        ContentValues values = new ContentValues();
        values.put("page_id", pageId);
        values.put("create_time", createTime);
        values.put("path", path);
        values.put("related_codes", relatedCodes);
        values.put("screenshot_mode", SCREENSHOT_MODE_MANUAL);
        getWritableDatabase().insert(TABLE_SCREENSHOT, null, values);
    }

    public synchronized void deleteScreenshotRecord(String path) {
        getWritableDatabase().delete(TABLE_SCREENSHOT, "path = ?", new String[]{path});
    }

    /** The stored screenshot at the path, or null. */
    public synchronized ScreenshotDBEntity getTargetScreenshotInfo(String path) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_SCREENSHOT, null, "path = ?", new String[]{path},
                null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new ScreenshotDBEntity(cursor.getString(cursor.getColumnIndexOrThrow("page_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("related_codes")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("create_time")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("screenshot_mode")));
        }
    }
}
