/*
 * Checks that a voice message sent by another player into the pinned room downloads and plays by
 * itself, then is marked read. The test uploads three bytes through AZUploadUtil and registers the
 * expected local path with ShadowMediaPlayer. It then opens a second WebSocket client that logs in
 * as another user, joins the room and sends a message pointing at the stored audio. The main
 * looper is moved past the registered length so playback completes.
 */
package com.talvidor.chatservicev3.Controller;

import static com.talvidor.chatservicev3.ChatTestHost.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.net.WebSocketManager;
import com.talvidor.chatservicev3.CSApplication;
import com.talvidor.chatservicev3.ChatTestHost;
import com.talvidor.chatservicev3.utils.AZUploadUtil;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvobex.messenger.MediaController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A voice message from another player in the pinned room plays by itself, fetched from the server. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAutoPlayTest {
    private static final String ROOM = "dalvaria_custom_radio";
    private final ChatTestHost host = new ChatTestHost();
    /**
     * A second connection to the server acting as another player; the test creates it and
     * `close()` shuts it.
     */
    private WebSocketClient other;

    @Before
    public void open() throws Exception {
        host.start();
        WebSocketManager.getInstance().languageChatRoomInvite(ROOM, "Radio");
        await(() -> ChannelManager.getInstance().getChannel(3, ROOM) != null);
        ChatChannel room = ChannelManager.getInstance().getChannel(3, ROOM);
        room.settings = "1";
        // A settings value of "1" and topChatRoomUid make this the pinned room, as in the
        // recording tests.
        ChatServiceController.topChatRoomUid = ROOM;
    }

    @After
    public void close() throws Exception {
        other.close();
        host.stop();
    }

    @Test
    public void incomingVoiceMessagePlaysAndIsMarkedRead() throws Exception {
        File voice = new File(CSApplication.applicationContext.getCacheDir(), "voice.aac");
        Files.write(voice.toPath(), new byte[]{4, 5, 6});
        // The upload returns the name the server stored the audio under, which the voice message
        // then refers to.
        String stored = AZUploadUtil.uploadFile(voice, host.server.httpAddress() + "/audio/up?pvr=voice7");
        // The message is expected to be downloaded to chataudio/<stored name> in the cache
        // directory.
        File played = new File(new File(CSApplication.applicationContext.getCacheDir(), "chataudio"), stored);
        // Registers a length of 1000 ms for that path, so the shadow player can prepare it; the
        // two seconds idled later run past its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        String media = new JSONObject().put("audio", stored).put("duration", "1").toString();
        String voiceMsg = new JSONObject().put("cmd", "msg").put("roomId", ROOM).put("msg", "").put("media", media).toString();
        other = new WebSocketClient(URI.create(host.server.wsAddress())) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // Logs in first, then joins the room, then sends the voice message, all in one
                // onOpen, in that order.
                send("{\"cmd\":\"login\",\"uid\":\"2001\",\"name\":\"Boss\",\"headPic\":\"\"}");
                send("{\"cmd\":\"room.invite\",\"roomId\":\"" + ROOM + "\",\"roomName\":\"Radio\"}");
                send(voiceMsg);
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        other.connect();

        // Waits until something is playing and the file has been downloaded to the expected path.
        await(() -> MediaController.getInstance().getPlayingMessageObject() != null && played.exists());
        ChatChannel room = ChannelManager.getInstance().getChannel(3, ROOM);
        // Two seconds on the main looper pass the 1000 ms length, so playback ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNull(MediaController.getInstance().getPlayingMessageObject());
        // The newest message in the room, the voice message, no longer counts as unheard.
        assertFalse(room.msgList.get(room.msgList.size() - 1).audioUnRead);
    }
}
