/*
 * Opens and owns the SQLite database that records overflow rows, in one table whose columns come
 * from OverflowTable. A single instance is built lazily by the nested holder. The holder hands the
 * base helper a contract that supplies the create statement, the table list, the database name and
 * version, and the upgrade migrators. Callers reach the helper only through getInstance, and
 * clearDatabase drops and rebuilds the tables through the base helper.
 */
package net.zallanor.db.overflow;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zallanor.base.db.BaseSQLiteHelper;
import net.zallanor.base.db.DropAndCreateDatabaseHelper;
import net.zallanor.base.db.IDatabaseContract;
import net.zallanor.base.db.IMigrateContract;
import net.zallanor.common.zallaNorContext;
import net.zallanor.db.overflow.table.OverflowTable;

public class OverflowDBHelper extends BaseSQLiteHelper {

    /*Overflow data*/
    private static final String CREATE_OVERFLOW_TABLE =
            "CREATE TABLE " + OverflowTable.TABLE_NAME + " ("
                    + OverflowTable.Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + OverflowTable.Columns.PAGE_ID + " TEXT, "
                    + OverflowTable.Columns.STRING_ID + " TEXT, "
                    + OverflowTable.Columns.STRING_CONTENT + " TEXT, "
                    + OverflowTable.Columns.LANGUAGE + " TEXT, "
                    + OverflowTable.Columns.FILE_VERSION + " TEXT, "
                    + OverflowTable.Columns.OVERFLOW_COUNT + " INTEGER, "
                    + OverflowTable.Columns.DEFAULT_HEIGHT + " TEXT, "
                    + OverflowTable.Columns.REAL_HEIGHT + " TEXT, "
                    + OverflowTable.Columns.DEFAULT_WIDTH + " TEXT, "
                    + OverflowTable.Columns.REAL_WIDTH + " TEXT, "
                    + OverflowTable.Columns.FONT_FAMILY + " TEXT, "
                    + OverflowTable.Columns.FONT_SIZE + " TEXT, "
                    + OverflowTable.Columns.LINE_SPACING + " TEXT, "
                    + OverflowTable.Columns.TEXT_ALIGN + " TEXT, "
                    + OverflowTable.Columns.IS_BOLD + " TEXT, "
                    + OverflowTable.Columns.IS_ITALIC + " TEXT, "
                    + OverflowTable.Columns.IS_MULTIPLE_LINE + " TEXT"
                    +");";

    /**
     * Private so the LazyHolder instance is the only one; the context and contract go straight to
     * the base helper.
     */
    private OverflowDBHelper(Context context, IDatabaseContract databaseContract) {
        super(context, databaseContract);
    }

    private static class LazyHolder {
        /**
         * The holder class defers building the helper until getInstance is first called, so
         * zallaNorContext must already have a context by then.
         */
        static final OverflowDBHelper INSTANCE = new OverflowDBHelper(zallaNorContext.getInstance().getContext(),
                new IDatabaseContract() {
                    @Override
                    public List<String> getCreateTableQueries() {
                        // Only the overflow table is created, and it stays in step with
                        // getTableNames because both read OverflowTable.TABLE_NAME.
                        return Collections.singletonList(CREATE_OVERFLOW_TABLE);
                    }

                    @Override
                    public List<IMigrateContract> getMigratorsForUpgrade(int oldVersion) {
                        List<IMigrateContract> migrateContracts = new ArrayList<>();
                        migrateContracts.add(new DropAndCreateDatabaseHelper(this));
                        return migrateContracts;
                    }

                    @Override
                    public List<String> getTableNames() {
                        return Collections.singletonList(OverflowTable.TABLE_NAME);
                    }

                    @Override
                    public String getDatabaseName() {
                        return "OverflowDB";
                    }

                    @Override
                    public int getDatabaseVersion() {
                        return 2;
                    }

                    @Override
                    public String getTag() {
                        return "go2global_db";
                    }
                });
    }

    public static OverflowDBHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Synchronized on this helper so two clears through it cannot overlap; it passes the writable
     * database to the base class's dropAndCreateAllTables.
     */
    public synchronized void clearDatabase() {
        dropAndCreateAllTables(getWritableDatabase());
    }


}
