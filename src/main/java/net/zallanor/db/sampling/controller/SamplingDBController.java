/*
 * Counts how often each string code is requested and keeps the counts in one of two SQLite tables,
 * chosen by whether the request came from sampling mode or evaluation mode. storeCodeRetrieved
 * first queries the table for the code, then either inserts a row with count 1 or rewrites the
 * existing row with its count plus one. The public getStatisticResult reads every row of the
 * sampling table, then of the evaluation table, into one JSON array for upload, and tags each item
 * with dataTag. While reading, it records the language of the last row in samplingLanguage.
 * clearTranslationDatabase empties the database through the helper and forgets that language.
 */
package net.zallanor.db.sampling.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.zallanor.common.Const;
import net.zallanor.common.UserProfile;
import net.zallanor.db.sampling.SamplingDBHelper;
import net.zallanor.db.sampling.table.EvaluateSamplingTable;
import net.zallanor.db.sampling.table.SamplingTable;
import net.zallanor.init.zallaNorCore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 采样数据库操作类
 */
public class SamplingDBController {

    public final static int TYPE_SAMPLING_NORMAL = 1;//采样模式所产生的的数据
    public final static int TYPE_SAMPLING_EVALUATE = 2;//评估模式所产生的数据

    /**
     * Holds the language column of the last row read by the private getStatisticResult, and is
     * null before any read and after clearTranslationDatabase. Evaluation rows are read last, so
     * it holds the last evaluation row's language when that table has rows, and otherwise the last
     * sampling row's.
     */
    private String samplingLanguage;
    /**
     * Every query and write in this class goes through this one helper, taken when the instance is
     * built.
     */
    private final SamplingDBHelper dbHelper = SamplingDBHelper.getInstance();

    /**
     * 清除数据库内容
     */
    public void clearTranslationDatabase() {
        // When the helper is null the tables are left as they are, but the cached language is
        // still reset below.
        if (dbHelper != null) {
            dbHelper.clearDatabase();
        }
        samplingLanguage = null;
    }

    private ContentValues getSamplingContentValue(String codeName, int count) {
        // Builds a complete row, not only the count. Value, tags and language are read afresh on
        // each call, so an update also overwrites them with their current values.
        ContentValues values = new ContentValues();
        values.put(SamplingTable.Columns.CODE, codeName);
        values.put(SamplingTable.Columns.VALUE, zallaNorCore.getInstance().getStringInternal(codeName));
        values.put(SamplingTable.Columns.COUNT, count);
        values.put(SamplingTable.Columns.TAGS, UserProfile.USER_TAG);
        values.put(SamplingTable.Columns.LANGUAGE, Const.TARGET_LAN);
        return values;
    }

    /**
     * Private, so the only instance is the one built in LazyHolder.
     */
    private SamplingDBController() {
    }

    /**
     * 获取向服务器提交的数据的格式
     * [
     * {
     * "code":"xx",
     * "value":"xxx",
     * "count":xx,
     * "tags": "xx"
     * "language":"xx"
     * "dataTag":xx
     * }
     * ]
     * @return 本地数据库保存的code json 字符串
     */
    public JSONArray getStatisticResult() {

        // Sampling rows go first and evaluation rows after them, and each item's dataTag of 1 or 2
        // tells them apart.
        JSONArray commitJsonList = new JSONArray();

        JSONArray keyValueList = getStatisticResult(false);
        for (int i = 0; i < keyValueList.length(); i++) {
            commitJsonList.put(keyValueList.optJSONObject(i));
        }

        JSONArray evaluateKeyValueList = getStatisticResult(true);
        for (int i = 0; i < evaluateKeyValueList.length(); i++) {
            commitJsonList.put(evaluateKeyValueList.optJSONObject(i));
        }

        return commitJsonList;
    }

    /**
     * 获取采样模式or评估模式所产生的采样表数据。
     * @param isEvaluate 是否是评估模式
     * @return json
     */
    private JSONArray getStatisticResult(boolean isEvaluate) {
        JSONArray json = new JSONArray();
        Cursor cursor = null;
        try {
            // Passing null for columns and selection reads the whole table. A thrown exception is
            // printed, and the items put so far are still returned, so the array may be partial or
            // empty.
            cursor = dbHelper.getReadableDatabase().query(getTableName(isEvaluate), null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put(SamplingTable.Columns.CODE, cursor.getString(cursor.getColumnIndex(SamplingTable.Columns.CODE)));
                    jsonItem.put(SamplingTable.Columns.VALUE, cursor.getString(cursor.getColumnIndex(SamplingTable.Columns.VALUE)));
                    jsonItem.put(SamplingTable.Columns.COUNT, cursor.getInt(cursor.getColumnIndex(SamplingTable.Columns.COUNT)));
                    jsonItem.put(SamplingTable.Columns.TAGS, cursor.getString(cursor.getColumnIndex(SamplingTable.Columns.TAGS)));
                    jsonItem.put(SamplingTable.Columns.LANGUAGE, cursor.getString(cursor.getColumnIndex(SamplingTable.Columns.LANGUAGE)));
                    jsonItem.put("dataTag", (isEvaluate ? TYPE_SAMPLING_EVALUATE : TYPE_SAMPLING_NORMAL));
                    // This is overwritten on every row, so only the language of the last row
                    // survives.
                    samplingLanguage = cursor.getString(cursor.getColumnIndex(SamplingTable.Columns.LANGUAGE));
                    json.put(jsonItem);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return json;
    }

    public String getSamplingLanguage() {
        return samplingLanguage;
    }

    /**
     * 存储高频code
     * 若有，则更新数据，将次数+1
     * 若没有，则插入新的数据。
     * @param isEvaluate 是否为评估模式所产生的高频code
     * @param codeName code名字
     */
    public void storeCodeRetrieved(boolean isEvaluate, String codeName) {
        // A first call for a code inserts count 1, and a later call on a row at count 3 writes 4.
        // The existence check and the write are separate database calls.
        if (shouldUpdateThisCode(isEvaluate, codeName)) {
            updateExistingCodeStatistic(isEvaluate, codeName);
        } else {
            addNewRecordToStatisticDB(isEvaluate, codeName);
        }
    }

    private boolean shouldUpdateThisCode(boolean isEvaluate, String codeName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(isEvaluate),
                    null,
                    SamplingTable.Columns.CODE + " = ?",
                    new String[] {codeName},
                    null,
                    null,
                    null);
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            // A failed query also yields false, so storeCodeRetrieved falls back to inserting a
            // new row.
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void addNewRecordToStatisticDB(boolean isEvaluate, String codeName) {
        try {
            // Insert errors are printed and dropped, so that call is not counted.
            dbHelper.getWritableDatabase().insert(getTableName(isEvaluate), null, getSamplingContentValue(codeName, 1));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void updateExistingCodeStatistic(boolean isEvaluate, String codeName) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            cursor = db.query(getTableName(isEvaluate),
                    null,
                    SamplingTable.Columns.CODE + " = ?",
                    new String[] {codeName},
                    null,
                    null,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // Only the first matching row's count is read, but the update below matches by
                    // code, so every row with that code gets the same new count.
                    int currentCount = cursor.getInt(cursor.getColumnIndex(SamplingTable.Columns.COUNT));
                    db.update(getTableName(isEvaluate), getSamplingContentValue(codeName, currentCount + 1), SamplingTable.Columns.CODE + " = ?", new String[]{codeName});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static SamplingDBController getInstance() {
        // The JVM initialises LazyHolder on the first call only, so the single instance is built
        // lazily and exactly once, even when first calls happen at the same time.
        return LazyHolder.INSTANCE;
    }

    private static final class LazyHolder {
        final static SamplingDBController INSTANCE = new SamplingDBController();
    }

    /**
     * 采样模式产生的数据保存在SamplingTable
     * 评估模式产生的数据保存在EvaluateSamplingTable
     * @param isEvaluate true指评估模式
     * @return 表名
     */
    private String getTableName(boolean isEvaluate) {
        // Both table interfaces use the same column names, so only the table name changes between
        // modes.
        return isEvaluate ?  EvaluateSamplingTable.TABLE_NAME : SamplingTable.TABLE_NAME;
    }
}
