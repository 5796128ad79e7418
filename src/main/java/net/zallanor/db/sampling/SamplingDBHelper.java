/*
 * Opens the SQLite database that holds two sampling tables with the same columns: code, value,
 * count, tags and language. A single lazily built instance hands the base helper a contract with
 * both create statements, their names, the database name and version, and the upgrade migrators.
 * clearDatabase drops and rebuilds the tables through the base helper.
 */
package net.zallanor.db.sampling;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zallanor.base.db.BaseSQLiteHelper;
import net.zallanor.base.db.DropAndCreateDatabaseHelper;
import net.zallanor.base.db.IDatabaseContract;
import net.zallanor.base.db.IMigrateContract;
import net.zallanor.common.zallaNorContext;

public class SamplingDBHelper extends BaseSQLiteHelper {

    private static final String CREATE_TRANS_TABLE =
            "CREATE TABLE sampling_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, value TEXT, count INTEGER, tags TEXT, language TEXT);";

    /**
     * Differs from CREATE_TRANS_TABLE only in its table name.
     */
    private static final String CREATE_EVALUATE_TRANS_TABLE =
            "CREATE TABLE evaluate_sampling_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, value TEXT, count INTEGER, tags TEXT, language TEXT);";

    private SamplingDBHelper(Context context, IDatabaseContract databaseContract) {
        super(context, databaseContract);
    }

    /**
     * The holder defers building until getInstance is first called, so zallaNorContext needs its
     * context before that call.
     */
    private static class LazyHolder {
        static final SamplingDBHelper INSTANCE = new SamplingDBHelper(zallaNorContext.getInstance().getContext(),
                new IDatabaseContract() {
                    @Override
                    public List<String> getCreateTableQueries() {
                        return Arrays.asList(CREATE_TRANS_TABLE, CREATE_EVALUATE_TRANS_TABLE);
                    }

                    @Override
                    public List<IMigrateContract> getMigratorsForUpgrade(int oldVersion) {
                        List<IMigrateContract> migrateContracts = new ArrayList<>();
                        migrateContracts.add(new DropAndCreateDatabaseHelper(this));
                        return migrateContracts;
                    }

                    @Override
                    public List<String> getTableNames() {
                        // These names are written apart from the CREATE strings above, so renaming
                        // a table means changing both places.
                        return Arrays.asList("sampling_table", "evaluate_sampling_table");
                    }

                    @Override
                    public String getDatabaseName() {
                        return "SamplingDB";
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

    public static SamplingDBHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Synchronized on this helper; passes the writable database to the base class's
     * dropAndCreateAllTables.
     */
    public synchronized void clearDatabase() {
        dropAndCreateAllTables(getWritableDatabase());
    }

}
