/*
 * Drives the screenshot picker screen under Robolectric against a local server. It checks how
 * stored screenshots are grouped by date, how the right-hand label and single taps change the
 * selection, and what delete and upload do to files, database rows and the list. Each test stores
 * files and rows through shot, then opens the screen with open, which blocks until the
 * asynchronous load shows the expected count. It then acts through the label, deleteSelected or
 * uploadSelected, followed by confirm. setUp points the code at a fresh server through a system
 * property and empties the screenshot table, so each test sees only its own rows.
 */
package net.zallanor.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.zallanor.R;
import net.zallanor.Wait;
import net.zallanor.common.API;
import net.zallanor.common.zallaNorContext;
import net.zallanor.data.model.ScreenshotGroupEntity;
import net.zallanor.db.zallaNorDBHelper;
import net.zallanor.server.LocalisationServer;
import net.zallanor.ui.activity.SelectScreenshotActivity;
import net.zallanor.ui.adapter.ScreenshotGroupAdapter;
import net.zallanor.utils.DateFormatUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectScreenshotActivityTest {

    /**
     * A fixed millisecond timestamp, so the date grouping and the generateDate value checked in
     * the upload test come out the same on every run.
     */
    private static final long DAY_1 = 1_700_000_000_000L;
    /**
     * Two days (172,800,000 ms) after DAY_1, far enough apart that the two always format to
     * different dates and land in separate groups.
     */
    private static final long DAY_2 = DAY_1 + 2 * 24 * 3600_000L;

    private LocalisationServer server;
    private File folder;

    @Before
    public void setUp() throws Exception {
        zallaNorContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Port 0 lets the server take any free port; its url() is then published under the
        // zallanor.server property so the screen's requests reach it.
        server = LocalisationServer.start(0);
        System.setProperty("zallanor.server", server.url());
        // Rows left by an earlier test in the shared database helper would otherwise appear in the
        // list and break the counts passed to open.
        zallaNorDBHelper.getInstance().getWritableDatabase().delete("screenshot_table", null, null);
        folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "zallaNor");
        folder.mkdirs();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes a file whose bytes are its own name, backdates it to time, and stores a row for page
     * shop with the codes buy and sell. Every shot uses page shop, so each upload mapping carries
     * uiId shop.
     */
    private File shot(String name, long time) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        file.setLastModified(time);
        zallaNorDBHelper.getInstance().storeScreenshots("shop", time, file.getPath(), "[\"buy\",\"sell\"]");
        return file;
    }

    private SelectScreenshotActivity open(int count) throws Exception {
        // setup() takes the screen through create, start and resume, but the list fills later, so
        // reading the adapter right away could see it empty.
        SelectScreenshotActivity activity = Robolectric.buildActivity(SelectScreenshotActivity.class).setup().get();
        // The total item count counts screenshots, not date groups:
        // listsTheScreenshotsByDateNewestFirst passes 3 for three shots in two groups.
        Wait.until(() -> adapter(activity).getTotalItemCount() == count);
        return activity;
    }

    private static ScreenshotGroupAdapter adapter(SelectScreenshotActivity activity) {
        return (ScreenshotGroupAdapter) ((RecyclerView) activity.findViewById(R.id.zallanor_rv_pictures)).getAdapter();
    }

    /**
     * Right-hand label of the title bar: clicking it selects every shot or clears the selection.
     * Its text reads 取消 while all are selected and 全选 otherwise.
     */
    private static TextView right(SelectScreenshotActivity activity) {
        return activity.findViewById(R.id.zallanor_tv_right);
    }

    private static void confirm() {
        // The latest dialog is the confirmation opened by deleteSelected or uploadSelected. Idling
        // the main looper after the click runs the work it posted before the assertions read the
        // result.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheScreenshotsByDateNewestFirst() throws Exception {
        shot("shop_1.png", DAY_1);
        // One minute after shop_1, so both are expected in the DAY_1 group, giving two groups for
        // three shots.
        shot("shop_2.png", DAY_1 + 60_000);
        shot("bag_1.png", DAY_2);

        SelectScreenshotActivity activity = open(3);

        List<ScreenshotGroupEntity> groups = adapter(activity).getDataList();
        assertEquals(2, groups.size());
        // dateFormat takes seconds, hence the division by 1000; the DAY_2 group comes first
        // because groups run newest first.
        assertEquals(DateFormatUtil.dateFormat(DAY_2 / 1000), groups.get(0).getDate());
        assertEquals("bag_1.png", groups.get(0).getScreenshots().get(0).getName());
        assertEquals(DateFormatUtil.dateFormat(DAY_1 / 1000), groups.get(1).getDate());
        assertEquals(2, groups.get(1).getScreenshots().size());
    }

    @Test
    public void selectAllTogglesAndATapUnselectsOne() throws Exception {
        shot("shop_1.png", DAY_1);
        shot("bag_1.png", DAY_2);
        SelectScreenshotActivity activity = open(2);

        right(activity).performClick();
        assertEquals("取消", right(activity).getText().toString());
        assertEquals(2, adapter(activity).getSelectedImages().size());

        // RecyclerView creates its row views only during layout, so the list is measured and laid
        // out at 480 by 800 before a child can be tapped.
        RecyclerView list = activity.findViewById(R.id.zallanor_rv_pictures);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.zallanor_ll_screenshots)).getChildAt(0).performClick();
        assertEquals("全选", right(activity).getText().toString());
        assertEquals(1, adapter(activity).getSelectedImages().size());
        assertEquals("shop_1.png", adapter(activity).getSelectedImages().get(0).getName());

        // From a partial selection the label selects both again, and the next click clears the
        // whole selection.
        right(activity).performClick();
        assertEquals("取消", right(activity).getText().toString());
        right(activity).performClick();
        assertEquals("全选", right(activity).getText().toString());
        assertTrue(adapter(activity).getSelectedImages().isEmpty());
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndRows() throws Exception {
        File first = shot("shop_1.png", DAY_1);
        File second = shot("bag_1.png", DAY_2);
        SelectScreenshotActivity activity = open(2);
        right(activity).performClick();

        // The View argument is passed as null because the test calls the handler directly instead
        // of clicking a button.
        activity.deleteSelected(null);
        confirm();

        // After confirmation each selected file, its database row and its list entry are gone, and
        // with nothing left the label shows 全选 again.
        assertFalse(first.exists());
        assertFalse(second.exists());
        assertNull(zallaNorDBHelper.getInstance().getTargetScreenshotInfo(first.getPath()));
        assertNull(zallaNorDBHelper.getInstance().getTargetScreenshotInfo(second.getPath()));
        assertEquals(0, adapter(activity).getTotalItemCount());
        assertEquals("全选", right(activity).getText().toString());
    }

    @Test
    public void uploadSendsEachFileAndItsPageCodesRetryingAFailure() throws Exception {
        File first = shot("shop_1.png", DAY_1);
        File second = shot("bag_1.png", DAY_2);
        // Read before the upload because an uploaded file is deleted locally, and the server's
        // copy is compared against these bytes.
        byte[] firstContent = Files.readAllBytes(first.toPath());
        SelectScreenshotActivity activity = open(2);
        right(activity).performClick();
        // The server answers the next request with a failure, so one step of the upload has to be
        // retried for both shots to go through.
        server.failNext(1);

        activity.uploadSelected(null);
        confirm();

        // The list empties only once every selected shot has been uploaded and removed.
        Wait.until(() -> adapter(activity).getTotalItemCount() == 0);
        // Two each means one upload and one mapping per shot.
        assertEquals(2, server.received(API.UPLOAD_URL).size());
        assertEquals(2, server.received(API.PAGE_CODE_MAPPING_URL).size());
        JSONObject mapping = server.received(API.PAGE_CODE_MAPPING_URL).stream()
                .filter(m -> "shop_1.png".equals(m.optString("imageName"))).findFirst().get();
        assertEquals("shop", mapping.getString("uiId"));
        assertEquals("sell", mapping.getJSONArray("stringIds").getString(1));
        // imageUrl points at the place where the server serves the uploaded file, under /files/ on
        // its own url.
        assertEquals(server.url() + "/files/shop_1.png", mapping.getString("imageUrl"));
        // generateDate carries the stored time in milliseconds, unlike the seconds passed to
        // dateFormat.
        assertEquals(DAY_1, mapping.getLong("generateDate"));
        assertArrayEquals(firstContent, server.file("shop_1.png"));
        assertFalse(first.exists());
        assertFalse(second.exists());
        // The last dialog shown is the result dialog, and its message must be the success text.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("上传成功，您可前往Go2Global后台查看", message.getText().toString());
    }

    @Test
    public void anUploadThatGaveUpEndsTheBatchSoALaterUploadRuns() throws Exception {
        File first = shot("shop_1.png", DAY_1);
        SelectScreenshotActivity activity = open(1);
        right(activity).performClick();
        // Three failures in a row are enough for the upload of this single shot to give up.
        server.failNext(3);

        activity.uploadSelected(null);
        confirm();
        // Taken right after confirming, this is the upload's progress dialog, which must be closed
        // once the upload gives up.
        Dialog uploading = ShadowDialog.getLatestDialog();
        Wait.until(() -> "上传失败，请稍后再次尝试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(uploading.isShowing());

        // A second upload runs only if the failed one ended its batch. It then succeeds, and the
        // count of 1 means the server lists only the successful upload.
        activity.uploadSelected(null);
        confirm();
        Wait.until(() -> adapter(activity).getTotalItemCount() == 0);
        assertFalse(first.exists());
        assertEquals(1, server.received(API.UPLOAD_URL).size());
    }

    @Test
    public void nothingSelectedGivesTheScreensMessage() throws Exception {
        shot("shop_1.png", DAY_1);
        SelectScreenshotActivity activity = open(1);

        // Without a click on the label nothing is selected, so both actions stop at a toast and no
        // dialog is ever shown.
        activity.deleteSelected(null);
        assertEquals("请先选择截图！", ShadowToast.getTextOfLatestToast());
        activity.uploadSelected(null);
        assertEquals("请先选择截图！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
