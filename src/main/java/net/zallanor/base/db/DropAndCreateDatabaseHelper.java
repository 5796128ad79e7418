package net.zallanor.base.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Drops every table the contract names and creates them anew, so all stored rows are lost.
 */
public class DropAndCreateDatabaseHelper implements IMigrateContract {

    private final IDatabaseContract databaseContract;

    public DropAndCreateDatabaseHelper(IDatabaseContract databaseContract) {
        this.databaseContract = databaseContract;
    }

    @Override
    public void migrate(SQLiteDatabase db) {
        for (String tableName : databaseContract.getTableNames()) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
        for (String query : databaseContract.getCreateTableQueries()) {
            db.execSQL(query);
        }
    }
}
