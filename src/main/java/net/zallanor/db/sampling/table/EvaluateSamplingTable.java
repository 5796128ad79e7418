/*
 * Names the table of evaluation-mode code counts and its columns, and BaseColumns adds the
 * standard _ID and _COUNT names.
 */
package net.zallanor.db.sampling.table;

import android.provider.BaseColumns;

public interface EvaluateSamplingTable {

    String TABLE_NAME = "evaluate_sampling_table";

    interface Columns extends BaseColumns {
        String CODE = "code";
        String VALUE = "value";
        String COUNT = "count";
        String TAGS = "tags";
        String LANGUAGE = "language";
    }
}
