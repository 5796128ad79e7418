/*
 * Tests SamplingDBController, which counts how often each translation code is retrieved. The
 * boolean flag picks one of two tables, normal or evaluate, and the export gives each row's count,
 * cached text, language, user tag and table type. setUp writes a cached file of code-to-text pairs
 * at the path FileUtil gives, which is where the exported text comes from, and empties both
 * tables.
 */
package net.zallanor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.zallanor.common.Const;
import net.zallanor.common.UserProfile;
import net.zallanor.common.zallaNorContext;
import net.zallanor.db.sampling.SamplingDBHelper;
import net.zallanor.db.sampling.controller.SamplingDBController;
import net.zallanor.logic.local.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SamplingDBControllerTest {

    private SamplingDBController controller;

    @Before
    public void setUp() throws Exception {
        zallaNorContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        Const.TARGET_LAN = "de";
        UserProfile.USER_TAG = "vip";
        // FileUtil decides the file's path, and creating its parent directory first lets the write
        // succeed in a fresh sandbox.
        File cached = new File(FileUtil.getFileLocation(RuntimeEnvironment.getApplication()));
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "{\"hello\":\"Hallo\",\"bye\":\"Tschüss\"}".getBytes(StandardCharsets.UTF_8));
        controller = SamplingDBController.getInstance();
        // getInstance returns a shared controller, so its tables are cleared before each test.
        controller.clearTranslationDatabase();
    }

    @Test
    public void countsHitsPerCodeAndTableWithTheCachedText() throws Exception {
        controller.storeCodeRetrieved(false, "hello");
        controller.storeCodeRetrieved(false, "hello");
        controller.storeCodeRetrieved(false, "bye");
        Const.TARGET_LAN = "fr";
        // The language is switched before this store: the earlier rows keep "de", so the language
        // is taken at store time.
        controller.storeCodeRetrieved(true, "hello");

        JSONArray result = controller.getStatisticResult();
        // Three rows: hello and bye in the normal table, and hello again in the evaluate table,
        // counted separately from the normal one.
        assertEquals(3, result.length());
        // Two stores of hello under "de" collapse into one row with a count of 2.
        assertRow(result.getJSONObject(0), "hello", "Hallo", 2, "de", SamplingDBController.TYPE_SAMPLING_NORMAL);
        assertRow(result.getJSONObject(1), "bye", "Tschüss", 1, "de", SamplingDBController.TYPE_SAMPLING_NORMAL);
        // the cached file is of "de", so under "fr" the code has no text
        assertRow(result.getJSONObject(2), "hello", "", 1, "fr", SamplingDBController.TYPE_SAMPLING_EVALUATE);
        // The tags field carries UserProfile.USER_TAG as set in setUp.
        assertEquals("vip", result.getJSONObject(0).getString("tags"));
        // the evaluate table is read last, so its language wins
        assertEquals("fr", controller.getSamplingLanguage());
    }

    @Test
    public void clearEmptiesBothTablesAndForgetsTheLanguage() {
        controller.storeCodeRetrieved(false, "hello");
        controller.storeCodeRetrieved(true, "bye");
        // Reading the statistics sets the sampling language, as the first test shows, so the clear
        // below must reset it to null.
        controller.getStatisticResult();

        controller.clearTranslationDatabase();

        assertNull(controller.getSamplingLanguage());
        assertEquals(0, controller.getStatisticResult().length());
    }

    @Test
    public void anUpgradeDropsAndCreatesTheTables() {
        controller.storeCodeRetrieved(false, "hello");
        SamplingDBHelper helper = SamplingDBHelper.getInstance();

        // onUpgrade is called directly, from version 1 to 2, on the helper's writable database.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);

        assertEquals(0, controller.getStatisticResult().length());
        controller.storeCodeRetrieved(true, "bye");
        // After the upgrade a new store still works and yields exactly one row.
        assertEquals(1, controller.getStatisticResult().length());
    }

    /**
     * Checks one exported row field by field; value is the cached text, which is empty when the
     * file has no text for the row's language.
     */
    private static void assertRow(JSONObject row, String code, String value, int count, String language, int dataTag) throws Exception {
        assertEquals(code, row.getString("code"));
        assertEquals(value, row.getString("value"));
        assertEquals(count, row.getInt("count"));
        assertEquals(language, row.getString("language"));
        assertEquals(dataTag, row.getInt("dataTag"));
    }
}
