/*
 * Checks voice messages recorded in a room made the pinned room by setting its settings to "1" and
 * naming it in ChatServiceController.topChatRoomUid. Each test starts the host, has the server
 * invite the player into the room and waits for its first message. `record()` starts
 * AZAudioManager recording, then writes three bytes into the file MediaController records into.
 * The finish test follows those bytes through upload and send, the cancel test checks that nothing
 * is sent, and a third test checks the speaking states GameEngine receives from amplitude changes.
 */
package com.talvidor.chatservicev3.Controller;

import static com.talvidor.chatservicev3.ChatTestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.net.WebSocketManager;
import org.norvobex.messenger.MediaController;
import com.talvidor.chatservicev3.ChatTestHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.dalvaria.engine.GameEngine;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Voice messages in the pinned room: record, then finish (upload and send) or cancel (nothing sent). */
@RunWith(RobolectricTestRunner.class)
public class AZAudioManagerTest {
    private static final String ROOM = "dalvaria_custom_voice";
    private final ChatTestHost host = new ChatTestHost();
    private ChatChannel room;

    @Before
    public void open() throws Exception {
        host.start();
        // Microphone permission is granted before any test calls startAudioRecord.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WebSocketManager.getInstance().languageChatRoomInvite(ROOM, "Voice");
        // The invite leaves one message in the room, so later tests count from 1 and expect 2 once
        // a voice message is sent.
        await(() -> (room = ChannelManager.getInstance().getChannel(3, ROOM)) != null && room.msgList.size() == 1);
        room.settings = "1";
        ChatServiceController.topChatRoomUid = ROOM;
    }

    @After
    public void close() throws Exception {
        host.stop();
    }

    /** Starts recording and puts what the microphone gives into the recording. */
    private File record() throws Exception {
        AZAudioManager.startAudioRecord();
        assertTrue(AZAudioManager.isRecording());
        // recordingFile is private, so reflection reads the file of the MediaController singleton
        // that is recording now.
        java.lang.reflect.Field field = MediaController.class.getDeclaredField("recordingFile");
        field.setAccessible(true);
        File recording = (File) field.get(MediaController.getInstance());
        // Three known bytes let the upload be checked by length after it is fetched back from the
        // server.
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        return recording;
    }

    @Test
    public void finishedRecordingIsUploadedThenSent() throws Exception {
        File recording = record();

        AZAudioManager.finishRecord(true);

        // Waits for the second message, the one sent after the upload.
        await(() -> room.msgList.size() == 2);
        JSONObject media = new JSONObject(room.msgList.get(1).media);
        assertEquals("1", media.getString("duration"));
        String stored = media.getString("audio");
        // Fetches the stored name from the server's /audio/ path with a 1000 timeout and expects
        // the three bytes written in record().
        assertEquals(3, com.talvidor.chatservicev3.utils.FileUtils.getFileFromHttp(host.server.httpAddress() + "/audio/" + stored, 1000).length);
        // After sending, the local recording file is gone and recording has stopped.
        assertFalse(recording.exists());
        assertFalse(AZAudioManager.isRecording());
    }

    @Test
    public void cancelledRecordingIsDroppedAndNothingSent() throws Exception {
        File recording = record();

        AZAudioManager.finishRecord(false);
        // Sleeping, then idling the loopers, gives any late upload or send a chance to run, so the
        // count of 1 shows that nothing was sent.
        Thread.sleep(300);
        ChatTestHost.idle();

        assertFalse(recording.exists());
        assertEquals(1, room.msgList.size());
    }

    @Test
    public void loudVoiceIsToldToTheGame() {
        // recordSpeakStates is static and shared by all tests, so it is emptied first.
        GameEngine.recordSpeakStates.clear();

        AZAudioManager.setAmplitude(80);
        // An amplitude of 80 reports true and 10 reports false, one entry per call and in that
        // order.
        AZAudioManager.setAmplitude(10);

        assertEquals(Arrays.asList(true, false), GameEngine.recordSpeakStates);
    }
}
