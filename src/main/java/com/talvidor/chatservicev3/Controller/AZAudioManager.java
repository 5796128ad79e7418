/*
 * Drives voice-message recording for the current chat channel through static state shared by all
 * its methods. startAudioRecord points the controllers at the top chat room and runs the record
 * runnable only when showAudioButton finds a channel whose settings equal "1". The runnable checks
 * the microphone permission, shows a prompt if it is missing, and otherwise asks MediaController
 * to record into that channel. finishRecord and cancelRecordingAudioVideo clear the recording
 * flag, and notifyMsgAudioPlayList reads that flag to keep voice messages out of the playlist
 * while recording. setAmplitude turns amplitude readings into speaking and silent transitions for
 * native code.
 */
package com.talvidor.chatservicev3.Controller;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.MenuController;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.util.PermissionManager;
import com.talvidor.chatservicev3.Model.CSMessageObject;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.messenger.MediaController;
import org.norvobex.ui.Components.ChatActivityEnterView;

public class AZAudioManager {

    /**
     * Set to true each time the runnable gets past its activity check; nothing in this class sets
     * it back to false.
     */
    public static boolean calledRecordRunnable;
    /**
     * Assigned only in showAudioButton, and only when world_voice_auto is on and the top chat room
     * is current; otherwise it keeps its previous value, which starts as null.
     */
    private static ChatChannel currentChannel;

    private static ChatActivityEnterView.ChatActivityEnterViewDelegate delegate;
    private static boolean recordAudioVideoRunnableStarted;

    /**
     * The recording flag is set before the permission and channel checks, so it stays true after
     * an early return until finishRecord or cancelRecordingAudioVideo resets it.
     */
    private static Runnable recordAudioVideoRunnable = new Runnable() {
        @Override
        public void run() {
            if (ChatServiceController.getCurActivity() == null) {
                return;
            }
            calledRecordRunnable = true;
            recordAudioVideoRunnableStarted = false;
            recordingAudioVideo = true;

            // On API 23 and later a missing RECORD_AUDIO permission posts a prompt to the UI
            // thread after 100 ms and returns without recording, so recording must be started
            // again once the permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ChatServiceController.getCurActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Picks one of two prompt variants, with a different text key and boolean
                        // flag, depending on whether Android says a rationale should be shown.
                        if (PermissionManager.shouldShowRequestPermissionRationale(new String[]{Manifest.permission.RECORD_AUDIO}, ChatServiceController.getCurActivity())) {
                            MenuController.showPermissionConfirm(new String[]{Manifest.permission.RECORD_AUDIO}, 3, false, LanguageManager.getLangByKey("110020935"), ChatServiceController.getCurActivity());
                        } else {
                            MenuController.showPermissionConfirm(new String[]{Manifest.permission.RECORD_AUDIO}, 3, true, LanguageManager.getLangByKey("110020936"), ChatServiceController.getCurActivity());
                        }
                    }
                }, 100);
                return;
            }
            // A null channel or a channel with the audio feature disabled ends the run without
            // recording.
            if (currentChannel == null || !ChatServiceController.isAudioFeatureEnabled(currentChannel)) {
                return;
            }
            MediaController.getInstance().startRecording(currentChannel.channelID, null);
        }
    };


    /**
     * Sets the channel type and the top chat room id first, because showAudioButton and the
     * runnable read that state.
     */
    public static void startAudioRecord() {
        ChatServiceController.getInstance().setCurrentChannelType(3);
        AZMessageController.getInstance().setCurrentChannelID(ChatServiceController.topChatRoomUid);
        if (showAudioButton()){
            recordAudioVideoRunnable.run();
        }
    }


    /**
     * realfinish true maps to stopRecording(1) and false maps to stopRecording(0); the recording
     * flag is cleared either way.
     */
    public static void finishRecord(boolean realfinish){
        if(realfinish){
            MediaController.getInstance().stopRecording(1);
        }else {
            MediaController.getInstance().stopRecording(0);
        }
        recordingAudioVideo = false;
    }

    /**
     * Deletes the recorded file only if it is non-null and exists, so a null path only clears the
     * flag.
     */
    public static void cancelRecordingAudioVideo(final File audioToSendPath) {
        recordingAudioVideo = false;
        if (audioToSendPath != null && audioToSendPath.exists()) {
            audioToSendPath.delete();
        }
    }



    /**
     * Returns true only when currentChannel is non-null and its settings string is exactly "1"; an
     * empty or any other value hides the button.
     */
    public static boolean showAudioButton(){
        if (ChatServiceController.world_voice_auto) {
            if (ChatServiceController.isTopChatRoom()) {
                currentChannel = ChannelManager.getInstance().getChannel(3, ChatServiceController.topChatRoomUid);
            }
        }
        if(currentChannel != null && StringUtils.isNotEmpty(currentChannel.settings) && currentChannel.settings.equals("1")){
            return true;
        }
        return false;
    }

    /**
     * When the permission is missing it shows the same prompt as the runnable but returns false at
     * once without waiting for the user; it returns true only when the permission is held and the
     * channel has audio enabled.
     */
    public static  boolean isCanSendAudioMessage(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ChatServiceController.getCurActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (PermissionManager.shouldShowRequestPermissionRationale(new String[]{Manifest.permission.RECORD_AUDIO}, ChatServiceController.getCurActivity())) {
                        MenuController.showPermissionConfirm(new String[]{Manifest.permission.RECORD_AUDIO}, 3, false, LanguageManager.getLangByKey("110020935"), ChatServiceController.getCurActivity());
                    } else {
                        MenuController.showPermissionConfirm(new String[]{Manifest.permission.RECORD_AUDIO}, 3, true, LanguageManager.getLangByKey("110020936"), ChatServiceController.getCurActivity());
                    }
                }
            }, 100);
        } else {
            if (currentChannel != null && ChatServiceController.isAudioFeatureEnabled(currentChannel)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Read by notifyMsgAudioPlayList, so no voice message is queued for playback while this is
     * true.
     */
    public static boolean recordingAudioVideo = false;

    public static boolean isRecording() {
        return recordingAudioVideo;
    }


    /**
     * Last speaking state sent to native code, used so that only changes are reported.
     */
    private static boolean oldStatus = false;
    /**
     * Example: readings 10, 40, 50, 20 give states false, true, true, false, so
     * setRecordSpeakState is called with true at 40 and false at 20. While isNativeShowing is
     * true, readings are ignored and oldStatus is not updated.
     */
    public static void setAmplitude(double value) {
        if(!ChatServiceController.isNativeShowing) {
                boolean status = value > 30;
                if (oldStatus != status) {
                    setRecordSpeakState(status);
                }
                oldStatus = status;
        }
    }

    public static void notifyMsgAudioPlayList(MsgItem msgItem) {
        CSMessageObject playingMessage = MediaController.getInstance().getPlayingMessageObject();
        // Skips a message only when it is not audio, something is playing, and the message is
        // older than the playing one by both createTime and sequenceId; any other message is
        // handled only if it is still marked audioUnRead.
        if (!((!msgItem.isAudioMsg() && playingMessage!= null && msgItem.createTime < playingMessage.messageOwner.createTime && msgItem.sequenceId < playingMessage.messageOwner.sequenceId)) && msgItem.audioUnRead) {
            ArrayList<CSMessageObject> playList = MediaController.getInstance().getVoiceMessagesPlaylist();
            CSMessageObject chatMessageObject = AZMessageController.getInstance().getChatMessageObject(msgItem);
            // The message is appended unless it is auto-played, in the restrict list, or a
            // recording is running; the playlist is written back to MediaController in every case
            // that reaches this point.
            if (!MediaController.getInstance().isAutoPlayVoice(chatMessageObject) && !msgItem.isInRestrictList() && !recordingAudioVideo){
                playList.add(chatMessageObject);
            }
            MediaController.getInstance().setVoiceMessagesPlaylist(playList, false);
        }
    }

    public static native void stopRecord(int state);

    /**
     * Called only from setAmplitude, and only when the speaking state changes.
     */
    public static native void setRecordSpeakState(boolean speakerState);

}
