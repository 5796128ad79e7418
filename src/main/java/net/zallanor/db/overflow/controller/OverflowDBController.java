/*
 * Records text overflow events in the overflow table and reports them back. storeOverflowInfo
 * looks up a row by page id, string id, language and file version through getCursor. On a miss it
 * inserts a full row built from the CheckOverflowConfig with a count of one; on a hit it raises
 * only the stored count. getOverflowResults reads every row back as a JSON array, and
 * clearOverflowDatabase empties the database through the shared OverflowDBHelper.
 */
package net.zallanor.db.overflow.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.zallanor.common.Const;
import net.zallanor.config.CheckOverflowConfig;
import net.zallanor.db.overflow.OverflowDBHelper;
import net.zallanor.db.overflow.table.OverflowTable;
import net.zallanor.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverflowDBController {

    private static final class LazyHolder {
        static final OverflowDBController INSTANCE = new OverflowDBController();
    }

    private final OverflowDBHelper dbHelper;
    /**
     * Where clause with four placeholders; every selectionArgs array built here must list page id,
     * string id, language, then file version, in that order.
     */
    private final String querySelection;

    private OverflowDBController() {
        this.querySelection = OverflowTable.Columns.PAGE_ID + " =? " + " AND "
                + OverflowTable.Columns.STRING_ID + " =? " + " AND "
                + OverflowTable.Columns.LANGUAGE + " =? " + " AND "
                + OverflowTable.Columns.FILE_VERSION + " =? ";
        this.dbHelper = OverflowDBHelper.getInstance();
    }

    public static OverflowDBController getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * getCursor returns either null or an open cursor already on the first match, so a non-null
     * cursor means a row exists. Example: a match storing count 3 is updated to 4, while no match
     * inserts a row with count 1.
     */
    public void storeOverflowInfo(CheckOverflowConfig config) {
        Cursor cursor = getCursor(config.getPageId(), config.getStringId());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (cursor == null) {
            // CONFLICT_REPLACE only acts on a constraint conflict, and apart from the
            // autoincrement _id the table declares no constraint.
            database.insertWithOnConflict(OverflowTable.TABLE_NAME, null,
                    getOverflowContentValue(config), SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            // Same four arguments as getCursor, so the update targets the row just read. The
            // language slot is the Const.TARGET_LAN constant itself, and the version slot is the
            // string SpUtil holds under that key.
            String[] selectionArgs = new String[]{config.getPageId(), config.getStringId(), Const.TARGET_LAN, SpUtil.getInstance().getString(Const.TARGET_LAN)};
            ContentValues newValues = new ContentValues();
            int overflowCount = getOverflowCount(cursor);
            // Only the count changes; the text, sizes and font fields keep the values from the
            // first insert.
            newValues.put(OverflowTable.Columns.OVERFLOW_COUNT, overflowCount);
            try {
                // An update failure is printed and dropped, and the finally block closes the
                // cursor either way.
                database.update(OverflowTable.TABLE_NAME, newValues, querySelection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Returns the cursor moved onto its first row and leaves the caller to close it; when nothing
     * matches, the cursor is closed here and null is returned. If several rows match, only the
     * first is used.
     */
    private Cursor getCursor(String pageId, String stringId) {
        String[] selectionArgs = new String[]{pageId, stringId, Const.TARGET_LAN, SpUtil.getInstance().getString(Const.TARGET_LAN)};
        Cursor cursor = dbHelper.getReadableDatabase().query(OverflowTable.TABLE_NAME,
                null, querySelection, selectionArgs, null, null, null
        );
        if(cursor != null && cursor.moveToNext()) {
            return cursor;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Builds the complete row for a first overflow. The key columns match querySelection, the
     * count starts at 1, and the three flags become 1 or 0.
     */
    private ContentValues getOverflowContentValue(CheckOverflowConfig config) {
        ContentValues newValues = new ContentValues();
        newValues.put(OverflowTable.Columns.PAGE_ID, config.getPageId());
        newValues.put(OverflowTable.Columns.STRING_ID, config.getStringId());
        newValues.put(OverflowTable.Columns.LANGUAGE, Const.TARGET_LAN);
        newValues.put(OverflowTable.Columns.FILE_VERSION, SpUtil.getInstance().getString(Const.TARGET_LAN));
        newValues.put(OverflowTable.Columns.STRING_CONTENT, config.getStringRealContent());

        newValues.put(OverflowTable.Columns.DEFAULT_WIDTH, config.getDesignWidth());
        newValues.put(OverflowTable.Columns.DEFAULT_HEIGHT, config.getDesignHeight());
        newValues.put(OverflowTable.Columns.REAL_WIDTH, config.getMeasuredWidth());
        newValues.put(OverflowTable.Columns.REAL_HEIGHT, config.getMeasuredHeight());

        newValues.put(OverflowTable.Columns.OVERFLOW_COUNT, 1);

        newValues.put(OverflowTable.Columns.FONT_FAMILY, config.getFontFamily());
        newValues.put(OverflowTable.Columns.FONT_SIZE, config.getFontSize());
        newValues.put(OverflowTable.Columns.LINE_SPACING, config.getLineSpacing());
        newValues.put(OverflowTable.Columns.TEXT_ALIGN, config.getTextAlign());
        newValues.put(OverflowTable.Columns.IS_BOLD, config.isBold()?1:0);
        newValues.put(OverflowTable.Columns.IS_ITALIC, config.isItalic()?1:0);
        newValues.put(OverflowTable.Columns.IS_MULTIPLE_LINE, config.isMultipleLine()?1:0);

        return newValues;
    }

    /**
     * Adds one to the count on the cursor's current row, so a stored 5 gives 6; a null cursor
     * gives 1, the same starting value an insert uses.
     */
    private int getOverflowCount(Cursor cursor) {
        if (cursor == null) {
            return 1;
        }
        return cursor.getInt(cursor.getColumnIndex(OverflowTable.Columns.OVERFLOW_COUNT)) + 1;
    }

    public void clearOverflowDatabase() {
        dbHelper.clearDatabase();
    }

    /**
     * Walks every row from first to last. An empty table or a failed query yields an empty array,
     * an exception midway returns the objects added so far, and the cursor is closed in every
     * case.
     */
    public JSONArray getOverflowResults(){
        Cursor cursor = null;
        JSONArray jsonArray = new JSONArray();
        try {
            cursor = dbHelper.getReadableDatabase().query(OverflowTable.TABLE_NAME, null,
                    null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    jsonArray.put(getOverflowJsonObject(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ( cursor != null) {
                cursor.close();
            }
        }
        return jsonArray;
    }
    /**
     * Maps the current row to an object keyed by the column names, leaving out _id. The flags were
     * written as 1 or 0 and are read back with getInt. A JSONException is printed and the partly
     * filled object is still returned.
     */
    private JSONObject getOverflowJsonObject(Cursor cursor){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(OverflowTable.Columns.PAGE_ID, cursor.getString(cursor.getColumnIndex(OverflowTable.Columns.PAGE_ID)));
            jsonObject.put(OverflowTable.Columns.STRING_ID, cursor.getString(cursor.getColumnIndex(OverflowTable.Columns.STRING_ID)));
            jsonObject.put(OverflowTable.Columns.LANGUAGE, cursor.getString(cursor.getColumnIndex(OverflowTable.Columns.LANGUAGE)));
            jsonObject.put(OverflowTable.Columns.FILE_VERSION, cursor.getString(cursor.getColumnIndex(OverflowTable.Columns.FILE_VERSION)));
            jsonObject.put(OverflowTable.Columns.STRING_CONTENT, cursor.getString(cursor.getColumnIndex(OverflowTable.Columns.STRING_CONTENT)));

            jsonObject.put(OverflowTable.Columns.DEFAULT_WIDTH, cursor.getString(cursor.getColumnIndex(OverflowTable.Columns.DEFAULT_WIDTH)));
            jsonObject.put(OverflowTable.Columns.DEFAULT_HEIGHT, cursor.getString(cursor.getColumnIndex(OverflowTable.Columns.DEFAULT_HEIGHT)));
            jsonObject.put(OverflowTable.Columns.REAL_WIDTH, cursor.getString(cursor.getColumnIndex(OverflowTable.Columns.REAL_WIDTH)));
            jsonObject.put(OverflowTable.Columns.REAL_HEIGHT, cursor.getString(cursor.getColumnIndex(OverflowTable.Columns.REAL_HEIGHT)));

            jsonObject.put(OverflowTable.Columns.OVERFLOW_COUNT, cursor.getInt(cursor.getColumnIndex(OverflowTable.Columns.OVERFLOW_COUNT)));

            jsonObject.put(OverflowTable.Columns.FONT_FAMILY, cursor.getString(cursor.getColumnIndex(OverflowTable.Columns.FONT_FAMILY)));
            jsonObject.put(OverflowTable.Columns.FONT_SIZE, cursor.getString(cursor.getColumnIndex(OverflowTable.Columns.FONT_SIZE)));
            jsonObject.put(OverflowTable.Columns.LINE_SPACING, cursor.getString(cursor.getColumnIndex(OverflowTable.Columns.LINE_SPACING)));
            jsonObject.put(OverflowTable.Columns.TEXT_ALIGN, cursor.getString(cursor.getColumnIndex(OverflowTable.Columns.TEXT_ALIGN)));
            jsonObject.put(OverflowTable.Columns.IS_BOLD, cursor.getInt(cursor.getColumnIndex(OverflowTable.Columns.IS_BOLD)));
            jsonObject.put(OverflowTable.Columns.IS_ITALIC, cursor.getInt(cursor.getColumnIndex(OverflowTable.Columns.IS_ITALIC)));
            jsonObject.put(OverflowTable.Columns.IS_MULTIPLE_LINE, cursor.getInt(cursor.getColumnIndex(OverflowTable.Columns.IS_MULTIPLE_LINE)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


}
