/*
 * Runs the start-up sync against a local server and checks what it sends and what it clears. setUp
 * seeds one sampling record, one overflow record and one cached error log; the sync uploads them
 * and empties each store only when its upload succeeds. When the server's device list contains
 * this device's id, the sync also uploads the cached file and reports its server url back. Tests
 * wait on the server's recorded requests or on log lines, because the sync runs asynchronously.
 */
package net.zallanor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.zallanor.Wait;
import net.zallanor.base.logger.zallaNorLogger;
import net.zallanor.common.API;
import net.zallanor.common.Const;
import net.zallanor.common.zallaNorContext;
import net.zallanor.config.CheckOverflowConfig;
import net.zallanor.db.overflow.controller.OverflowDBController;
import net.zallanor.db.sampling.controller.SamplingDBController;
import net.zallanor.db.zallaNorDBHelper;
import net.zallanor.logic.local.FileUtil;
import net.zallanor.server.LocalisationServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SyncHelperTest {

    private Context context;
    private LocalisationServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        zallaNorContext.getInstance().setContext(context);
        // The target language de sets the lgAlias field of the sampling upload and the name
        // de.json of the file reported back.
        Const.TARGET_LAN = "de";
        server = LocalisationServer.start(0);
        System.setProperty("zallanor.server", server.url());
        // Clearing the three stores before seeding leaves exactly one entry in each, which is what
        // aFailedSyncKeepsTheData counts.
        zallaNorDBHelper.getInstance().clearSamplingResultDatabase();
        zallaNorDBHelper.getInstance().clearOverflowDatabase();
        zallaNorLogger.getInstance().deleteAllCachedLogs();
        SamplingDBController.getInstance().storeCodeRetrieved(false, "hello");
        OverflowDBController.getInstance().storeOverflowInfo(new CheckOverflowConfig("shop", "buy", "Kaufen"));
        // The logged patch error becomes the one cached log, and its path and version are what the
        // uploaded error text is checked for.
        SyncHelper.logPatchError("/patches/de-7.patch", "7", "[false]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Every request of the sync has reached this test's server and the data it sent is cleared. */
    private boolean allUploaded() {
        return !server.received(API.GET_DEVICE_FILTERS).isEmpty()
                && zallaNorDBHelper.getInstance().getStatisticResult().length() == 0
                && zallaNorDBHelper.getInstance().getOverflowResults().length() == 0
                && zallaNorLogger.getInstance().getCachedLogs().length() == 0;
    }

    @Test
    public void syncUploadsSamplingOverflowAndLogsAndClearsEachOnSuccess() throws Exception {
        SyncHelper.syncInfoToServerWhenInit();

        Wait.until(this::allUploaded);
        JSONObject sampling = server.received(API.UPLOADING_SAMPLING_RESULT_URL).get(0);
        assertEquals("de", sampling.getString("lgAlias"));
        assertEquals("hello", sampling.getJSONArray("strExposureList").getJSONObject(0).getString("code"));
        JSONObject overflow = server.received(API.UPLOADING_OVERFLOW_RESULT_URL).get(0);
        assertEquals("buy", overflow.getJSONArray("stringList").getJSONObject(0).getString("stringId"));
        JSONObject log = server.received(API.TRACK_EXCEPTION).get(0);
        // The deviceId comes from DeviceUuidFactory for this context, the same id the last test
        // puts in the server's device list.
        assertEquals(DeviceUuidFactory.id(context), log.getString("deviceId"));
        String error = log.getJSONArray("logs").getJSONObject(0).getString("error");
        // Passing error as the message prints the full text if the check fails.
        assertTrue(error, error.contains("de-7.patch") && error.contains("\"requestedFileVersion\":\"7\""));
    }

    @Test
    public void aFailedSyncKeepsTheData() throws Exception {
        // The next four requests fail, and the wait below counts exactly four logged failures.
        server.failNext(4);

        SyncHelper.syncInfoToServerWhenInit();

        // Failed requests are logged under the tag zallaNor with their status code, and the test
        // uses these lines to know the sync has finished.
        Wait.until(() -> ShadowLog.getLogsForTag("zallaNor").stream()
                .filter(entry -> entry.msg.startsWith("request failed: 500")).count() == 4);
        // Each store still holds its one seeded entry.
        assertEquals(1, zallaNorDBHelper.getInstance().getStatisticResult().length());
        assertEquals(1, zallaNorDBHelper.getInstance().getOverflowResults().length());
        assertEquals(1, zallaNorLogger.getInstance().getCachedLogs().length());
    }

    @Test
    public void aListedDeviceUploadsItsCachedFileAndReportsTheUrl() throws Exception {
        File cached = new File(FileUtil.getFileLocation(context));
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "{\"hello\":\"Hallo\"}".getBytes(StandardCharsets.UTF_8));
        // This device's id is second in the list and still has to be matched.
        server.addDeviceId("another-device");
        server.addDeviceId(DeviceUuidFactory.id(context));

        SyncHelper.syncInfoToServerWhenInit();

        // the other uploads end too, so none answers into the next test
        Wait.until(() -> !server.received(API.SEND_BACK).isEmpty() && allUploaded());
        JSONObject sentBack = server.received(API.SEND_BACK).get(0);
        // The file is reported under /files/ on the server, named after the target language.
        assertEquals(server.url() + "/files/de.json", sentBack.getString("filePath"));
        assertEquals(DeviceUuidFactory.id(context), sentBack.getString("deviceId"));
        // The server's copy must equal the local cached file byte for byte.
        assertArrayEquals(Files.readAllBytes(cached.toPath()), server.file("de.json"));
    }
}
