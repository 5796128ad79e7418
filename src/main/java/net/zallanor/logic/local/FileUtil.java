package net.zallanor.logic.local;

import android.content.Context;

import java.io.File;

import net.zallanor.common.Const;

/**
 * Where the cached translation file of the target language lives. It stays out of files/zallaNor/,
 * which holds the screenshots only.
 */
public class FileUtil {

    /**
     * With a TARGET_LAN of "fr" the path is <files dir>/zallaNorCache/fr.json.
     */
    public static String getFileLocation(Context context) {
        return new File(context.getFilesDir(), "zallaNorCache/" + Const.TARGET_LAN + ".json").getPath();
    }
}
