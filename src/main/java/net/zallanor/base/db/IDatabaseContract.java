package net.zallanor.base.db;

import java.util.List;

/**
 * Describes one database: its name, version, tables and the steps that upgrade it.
 */
public interface IDatabaseContract {

    List<String> getCreateTableQueries();

    List<IMigrateContract> getMigratorsForUpgrade(int oldVersion);

    List<String> getTableNames();

    String getDatabaseName();

    int getDatabaseVersion();

    String getTag();
}
