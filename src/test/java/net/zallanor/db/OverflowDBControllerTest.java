/*
 * Tests OverflowDBController's storage of text-overflow records. Repeated storeOverflowInfo calls
 * for the same ui and string ids raise a counter on one row instead of adding rows.
 * getOverflowResults exports the rows as JSON in the order stored, with sizes, font fields and the
 * target language. setUp points zallaNorContext at the application, fixes the language and empties
 * the table, because getInstance returns the same controller across tests.
 */
package net.zallanor.db;

import static org.junit.Assert.assertEquals;

import net.zallanor.common.Const;
import net.zallanor.common.zallaNorContext;
import net.zallanor.config.CheckOverflowConfig;
import net.zallanor.db.overflow.controller.OverflowDBController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverflowDBControllerTest {

    private OverflowDBController controller;

    @Before
    public void setUp() {
        zallaNorContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        // The language exported with each row matches Const.TARGET_LAN, so it is set here before
        // any row is written.
        Const.TARGET_LAN = "de";
        controller = OverflowDBController.getInstance();
        controller.clearOverflowDatabase();
    }

    @Test
    public void keepsOneRowPerStringWithACounterAndExportsIt() throws Exception {
        CheckOverflowConfig config = new CheckOverflowConfig("shop", "buy", "Kaufen jetzt sofort")
                .setSizes(100, 20, 140, 40).setFont("serif", 12f, 1.5f, 17, true, false, true);
        controller.storeOverflowInfo(config);
        controller.storeOverflowInfo(config);
        controller.storeOverflowInfo(config);
        controller.storeOverflowInfo(new CheckOverflowConfig("shop", "sell", "Verkaufen"));

        JSONArray results = controller.getOverflowResults();
        assertEquals(2, results.length());
        JSONObject row = results.getJSONObject(0);
        assertEquals("shop", row.getString("uiId"));
        assertEquals("buy", row.getString("stringId"));
        assertEquals("Kaufen jetzt sofort", row.getString("stringContent"));
        assertEquals("de", row.getString("language"));
        // Three stores of the same config give one row with a count of 3, not three rows.
        assertEquals(3, row.getInt("overflowCount"));
        // Sizes are exported as strings, while the counter and the flags are exported as ints.
        assertEquals("140", row.getString("realWidth"));
        assertEquals("20", row.getString("defaultHeight"));
        assertEquals("serif", row.getString("fontFamily"));
        assertEquals(1, row.getInt("isBold"));
        assertEquals(0, row.getInt("isItalic"));
        assertEquals(1, row.getInt("isMultipleLine"));
        // The string stored once has a count of 1.
        assertEquals(1, results.getJSONObject(1).getInt("overflowCount"));

        controller.clearOverflowDatabase();
        assertEquals(0, controller.getOverflowResults().length());
    }
}
