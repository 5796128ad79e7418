/*
 * Names the table of sampling-mode code counts and its columns, which match the evaluation table's
 * except for the table name.
 */
package net.zallanor.db.sampling.table;

import android.provider.BaseColumns;

public interface SamplingTable {

    String TABLE_NAME = "sampling_table";

    interface Columns extends BaseColumns {
        String CODE = "code";
        String VALUE = "value";
        String COUNT = "count";
        String TAGS = "tags";
        String LANGUAGE = "language";
    }
}
