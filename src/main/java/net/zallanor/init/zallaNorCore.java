package net.zallanor.init;

import java.io.File;

import net.zallanor.common.zallaNorContext;
import net.zallanor.logic.local.FileUtil;
import net.zallanor.utils.DiffMatchPatchUtils;
import net.zallanor.utils.TLog;

import org.json.JSONObject;

/**
 * Looks strings up by code in the cached translation file, a JSON object of code to text.
 */
public class zallaNorCore {

    private static final zallaNorCore INSTANCE = new zallaNorCore();

    public static zallaNorCore getInstance() {
        return INSTANCE;
    }

    /**
     * The text of the code in the cached file, or an empty string when the file or the code is
     * missing.
     */
    public String getStringInternal(String code) {
        // The file is read and parsed again on every call, so a replaced file counts at once.
        String path = FileUtil.getFileLocation(zallaNorContext.getInstance().getContext());
        if (!new File(path).exists()) {
            return "";
        }
        try {
            // optString gives an empty string for an absent code; text that is not a JSON object
            // ends in the catch.
            return new JSONObject(DiffMatchPatchUtils.readFile(path)).optString(code);
        } catch (Exception e) {
            TLog.e("read " + path + ": " + e);
            return "";
        }
    }
}
