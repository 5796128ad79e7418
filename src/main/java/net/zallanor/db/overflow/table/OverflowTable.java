/*
 * Names the overflow table and its columns. The helper's create statement, the controller's
 * queries and the JSON keys in getOverflowResults all use these strings.
 */
package net.zallanor.db.overflow.table;

import android.provider.BaseColumns;

public interface OverflowTable {

    String TABLE_NAME = "overflow_table";

    interface Columns extends BaseColumns {

        /**
         * Stored column names differ from the constant names: PAGE_ID is uiId and FILE_VERSION is
         * publishVersion in both the table and the exported JSON.
         */
        String PAGE_ID = "uiId";
        String STRING_ID = "stringId";
        String STRING_CONTENT = "stringContent";
        String LANGUAGE = "language";
        String FILE_VERSION = "publishVersion";
        String OVERFLOW_COUNT = "overflowCount";
        String DEFAULT_HEIGHT = "defaultHeight";
        String REAL_HEIGHT = "realHeight";
        String DEFAULT_WIDTH = "defaultWidth";
        String REAL_WIDTH = "realWidth";

        String FONT_FAMILY = "fontFamily";
        String FONT_SIZE = "fontSize";
        String LINE_SPACING = "lineSpacing";
        String TEXT_ALIGN = "textAlign";
        String IS_BOLD = "isBold";
        String IS_ITALIC = "isItalic";
        String IS_MULTIPLE_LINE = "isMultipleLine";

    }
}
