package net.zallanor.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.zallanor.utils.TLog;

/**
 * Opens the database its contract describes: creates the tables on first open and runs the
 * contract's migrators when the version rises.
 */
public class BaseSQLiteHelper extends SQLiteOpenHelper {

    private final IDatabaseContract databaseContract;

    public BaseSQLiteHelper(Context context, IDatabaseContract databaseContract) {
        super(context, databaseContract.getDatabaseName(), null, databaseContract.getDatabaseVersion());
        this.databaseContract = databaseContract;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String query : databaseContract.getCreateTableQueries()) {
            db.execSQL(query);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TLog.e(databaseContract.getTag(), "upgrade " + databaseContract.getDatabaseName() + " from " + oldVersion + " to " + newVersion);
        for (IMigrateContract migrator : databaseContract.getMigratorsForUpgrade(oldVersion)) {
            migrator.migrate(db);
        }
    }

    protected void dropAndCreateAllTables(SQLiteDatabase db) {
        new DropAndCreateDatabaseHelper(databaseContract).migrate(db);
    }
}
