/*
 * Tests AZMessageController against a room the server invites the player into before each test.
 * One test builds a stored disabled-features preference by hand, in the byte layout read back
 * through TLRPC. It then resets the controller singleton and checks which features are refused and
 * what dialog is shown. The other tests send stickers and photos and read the media JSON of the
 * messages that arrive. The photo tests also fetch uploaded bytes back from the server and time a
 * list of photos on the main looper.
 */
package com.talvidor.chatservicev3.Controller;

import static com.talvidor.chatservicev3.ChatTestHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.ConfigManager;
import com.elex.chatservice.net.WebSocketManager;
import com.talvidor.chatservicev3.CSApplication;
import com.talvidor.chatservicev3.ChatTestHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvobex.messenger.Utilities;
import org.norvobex.tgnet.TLRPC;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** AZMessageController: disabled features from the stored preference, and stickers and photos sent to a room. */
@RunWith(RobolectricTestRunner.class)
public class AZMessageControllerTest {
    private static final String ROOM = "dalvaria_custom_photos";
    private final ChatTestHost host = new ChatTestHost();
    private ChatChannel room;

    @Before
    public void open() throws Exception {
        host.start();
        // sendInterval is set to 0 before every test in this class.
        ConfigManager.sendInterval = 0;
        WebSocketManager.getInstance().languageChatRoomInvite(ROOM, "Photos");
        // Each test starts with exactly one message, left by the invite.
        await(() -> (room = ChannelManager.getInstance().getChannel(3, ROOM)) != null && room.msgList.size() == 1);
    }

    @After
    public void close() throws Exception {
        host.stop();
    }

    /**
     * Writes a string as one length byte plus its UTF-8 bytes, zero-padded to a multiple of 4.
     * "photos" (6 bytes) needs (6+1+3)/4*4 = 8 bytes, and "Photos are off" (14 bytes) needs 16.
     * The length is cast to a single byte, so it stays right only while that length fits in one
     * byte.
     */
    private static byte[] tlString(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[(bytes.length + 1 + 3) / 4 * 4];
        out[0] = (byte) bytes.length;
        System.arraycopy(bytes, 0, out, 1, bytes.length);
        return out;
    }

    @Test
    public void storedDisabledFeatureIsReadBackAndRefused() throws Exception {
        ByteBuffer data = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        // Writes the int 1, then the disabled-feature constructor, the feature name and its
        // message, 4+4+8+16 = 32 bytes in all, well inside the 64 allocated.
        data.putInt(1).putInt(TLRPC.TL_disabledFeature.constructor).put(tlString("photos")).put(tlString("Photos are off"));
        // Only the bytes written so far (position 32) are encoded, not the whole 64-byte buffer.
        String stored = Base64.encodeToString(Arrays.copyOf(data.array(), data.position()), Base64.DEFAULT);
        // commit() writes at once, so the value is stored before the controller is built again.
        CSApplication.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE).edit().putString("disabledFeatures", stored).commit();
        java.lang.reflect.Field instance = AZMessageController.class.getDeclaredField("Instance");
        instance.setAccessible(true);
        // Clearing the static Instance makes the controller be created anew, so it reads the
        // preference just written.
        instance.set(null, null);
        host.openChatActivity(-1);

        assertTrue(AZMessageController.isFeatureEnabled("stickers", host.top()));
        // "stickers" is not in the stored list and passes. "photos" is refused, and a dialog
        // showing the stored message is open afterwards.
        assertFalse(AZMessageController.isFeatureEnabled("photos", host.top()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Photos are off", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void stickerIsSentAsItsSetAndDocument() throws Exception {
        TLRPC.Document sticker = new TLRPC.Document();
        sticker.id = 42;
        TLRPC.TL_documentAttributeSticker attribute = new TLRPC.TL_documentAttributeSticker();
        attribute.stickerSetId = 7;
        attribute.alt = ":)";
        sticker.attributes.add(attribute);

        AZMessageController.getInstance().sendSticker(sticker, room);

        await(() -> room.msgList.size() == 2);
        assertEquals(":)", room.msgList.get(1).msg);
        // The sticker goes out with its alt as text and "setId|documentId" as media, here 7 and
        // 42.
        assertEquals("7|42", new JSONObject(room.msgList.get(1).media).getString("stickers"));
    }

    @Test
    public void stickerWithoutAltKeepsTheConnection() throws Exception {
        TLRPC.Document sticker = new TLRPC.Document();
        // The attribute keeps its default fields, so the sticker has no alt.
        sticker.attributes.add(new TLRPC.TL_documentAttributeSticker());

        AZMessageController.getInstance().sendSticker(sticker, room);
        // A plain message is sent right after the sticker on the same socket.
        WebSocketManager.getInstance().sendRoomMsg(ROOM, "after", "");

        // Three messages (invite, sticker, "after"), with "after" last, show the connection still
        // works after that sticker.
        await(() -> room.msgList.size() == 3);
        assertEquals("after", room.msgList.get(2).msg);
    }

    /**
     * Writes a PNG of the given width and 20 pixels high into the cache directory under the given
     * name.
     */
    private File photo(String name, int width) throws Exception {
        File file = new File(CSApplication.applicationContext.getCacheDir(), name);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        return file;
    }

    @Test
    public void photoIsUploadedThenSentWithItsStoredNameAndSize() throws Exception {
        File file = photo("a.png", 30);

        AZMessageController.getInstance().sendMediaMessage(file.getAbsolutePath(), room);

        await(() -> room.msgList.size() == 2);
        String md5 = Utilities.MD5("a.png");
        // Photo media is "name|MD5 of the name|width|height", so a.png gives "a.png|<md5>|30|20";
        // the hash is taken of the file name, not of its content.
        assertEquals("a.png|" + md5 + "|30|20", new JSONObject(room.msgList.get(1).media).getString("photo"));
        // Polls until the server serves something under /img/<md5>, then compares it byte for byte
        // with the file.
        await(() -> com.talvidor.chatservicev3.utils.FileUtils.getFileFromHttp(host.server.httpAddress() + "/img/" + md5, 1000) != null);
        assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), com.talvidor.chatservicev3.utils.FileUtils.getFileFromHttp(host.server.httpAddress() + "/img/" + md5, 1000));
    }

    @Test
    public void fileThatIsNoPictureIsSentWithoutASize() throws Exception {
        File file = new File(CSApplication.applicationContext.getCacheDir(), "d.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes(StandardCharsets.UTF_8));
        }
        // as on a device, a decoder given no picture gives no bitmap
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);

        AZMessageController.getInstance().sendMediaMessage(file.getAbsolutePath(), room);

        await(() -> room.msgList.size() == 2);
        // When the file does not decode, width and height are sent as 0|0.
        assertEquals("d.png|" + Utilities.MD5("d.png") + "|0|0", new JSONObject(room.msgList.get(1).media).getString("photo"));
    }

    @Test
    public void photoListIsSentOneEveryTwoSeconds() throws Exception {
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(photo("b.png", 10).getAbsolutePath(), photo("c.png", 11).getAbsolutePath()));

        AZMessageController.getInstance().sendMediaMessage(photos, room);

        // The first photo of the list is sent without waiting.
        await(() -> room.msgList.size() == 2);
        Thread.sleep(300);
        ChatTestHost.idle();
        // Even after a pause and idling, the second photo has not been sent.
        assertEquals(2, room.msgList.size());
        // Moving the main looper on by two seconds releases the next photo, and the third message
        // carries c.png.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> room.msgList.size() == 3);
        assertTrue(room.msgList.get(2).media.contains("c.png|"));
    }
}
