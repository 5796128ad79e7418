/*
 * Two separate jobs share one instance. Recording: startRecording opens the microphone and polls
 * its amplitude every 100 ms on the UI thread, and stopRecording either passes the file, with its
 * length in seconds, to AZMessageController for upload and sending, or cancels it. Playback:
 * setVoiceMessagesPlaylist hands over a queue, and playNext takes its head, downloads the audio
 * into the cache and plays it. Completion or failure goes to finishPlaying, which marks the
 * message read and moves to the next one. playingMessageObject marks the current message, so
 * results from an older download are ignored.
 */
package org.norvobex.messenger;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.UserManager;
import com.talvidor.chatservicev3.CSApplication;
import com.talvidor.chatservicev3.Controller.AZAudioManager;
import com.talvidor.chatservicev3.Controller.AZMessageController;
import com.talvidor.chatservicev3.Model.CSMessageObject;
import com.talvidor.chatservicev3.utils.AZUpload;
import com.talvidor.chatservicev3.utils.AZUploadUtil;
import com.talvidor.chatservicev3.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Voice messages: records one with the microphone and hands it on to be uploaded and sent, and
 * plays the queued voice messages of the top room one after another.
 */
public class MediaController {
    /**
     * volatile is what lets getInstance check it outside the lock without seeing a half-built
     * object.
     */
    private static volatile MediaController Instance = null;

    private MediaRecorder recorder;
    private File recordingFile;
    private String recordingChannelId;
    private long recordStartTime;
    /**
     * Reposts itself every 100 ms while a recorder exists; stopRecording cancels it, and the null
     * check ends the loop otherwise.
     */
    private final Runnable amplitudeRunnable = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                AZAudioManager.setAmplitude(recorder.getMaxAmplitude());
                AndroidUtilities.runOnUIThread(this, 100);
            }
        }
    };

    /**
     * Replaced wholesale by setVoiceMessagesPlaylist with the caller's own list object, so
     * playNext's removals show up in that list too.
     */
    private ArrayList<CSMessageObject> voiceMessagesPlaylist = new ArrayList<>();
    /**
     * Holds every message playNext has taken, so isAutoPlayVoice stays true after a message leaves
     * the queue.
     */
    private final HashSet<CSMessageObject> autoPlayed = new HashSet<>();
    private CSMessageObject playingMessageObject;
    private MediaPlayer audioPlayer;
    private boolean paused;

    public static MediaController getInstance() {
        MediaController localInstance = Instance;
        if (localInstance == null) {
            synchronized (MediaController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new MediaController();
                }
            }
        }
        return localInstance;
    }

    /**
     * Created under the app cache directory on each call; the mkdirs result is not checked.
     */
    private static File audioDir() {
        File dir = new File(CSApplication.applicationContext.getCacheDir(), "chataudio");
        dir.mkdirs();
        return dir;
    }

    /** Starts recording a voice message for the channel; the reply is not used by voice messages. */
    public void startRecording(String channelId, CSMessageObject reply) {
        // A start while already recording is ignored; recorder being non-null is what means
        // recording.
        if (recorder != null) {
            return;
        }
        recordingFile = new File(audioDir(), System.currentTimeMillis() + ".aac");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs source, then output format, then encoder, then output file, then
            // prepare and start; calling them out of this order throws IllegalStateException.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordingFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            FileLog.e(e);
            // The fields are reset so that a failed start looks like no recording and a later
            // start can try again.
            recorder.release();
            recorder = null;
            recordingFile = null;
            return;
        }
        recordingChannelId = channelId;
        recordStartTime = SystemClock.elapsedRealtime();
        AndroidUtilities.runOnUIThread(amplitudeRunnable, 100);
    }

    /** Ends the recording: send 1 uploads and sends it, 0 drops it. */
    public void stopRecording(int send) {
        if (recorder == null) {
            return;
        }
        AndroidUtilities.cancelRunOnUIThread(amplitudeRunnable);
        try {
            // stop throws when no usable audio was captured, such as right after start; catching
            // it lets release still run.
            recorder.stop();
        } catch (Exception e) {
            FileLog.e(e);
        }
        recorder.release();
        recorder = null;
        File file = recordingFile;
        recordingFile = null;
        ChatChannel channel = AZMessageController.getInstance().getChatChannel(recordingChannelId);
        if (channel == null) {
            channel = ChannelManager.getInstance().getChannel(3, recordingChannelId);
        }
        // Any value other than 1, or no channel found in either lookup, sends the file to
        // cancelRecordingAudioVideo.
        if (send == 1 && channel != null) {
            MsgItem msgItem = new MsgItem();
            msgItem.initNullField();
            msgItem.uid = UserManager.getInstance().getCurrentUserId();
            msgItem.channelID = channel.channelID;
            msgItem.channelType = channel.channelType;
            // Whole seconds, rounded down, with a floor of 1: 2500 ms gives 2, and 400 ms gives 1
            // rather than 0.
            long seconds = Math.max(1, (SystemClock.elapsedRealtime() - recordStartTime) / 1000);
            msgItem.setAudioMedia(new String[]{"duration"}, new String[]{String.valueOf(seconds)});
            AZMessageController.getInstance().uploadAndsendAudioMsg(file, msgItem, channel);
        } else {
            AZAudioManager.cancelRecordingAudioVideo(file);
        }
    }

    public CSMessageObject getPlayingMessageObject() {
        return playingMessageObject;
    }

    public ArrayList<CSMessageObject> getVoiceMessagesPlaylist() {
        return voiceMessagesPlaylist;
    }

    /** Whether the message is queued or was played already. */
    public boolean isAutoPlayVoice(CSMessageObject messageObject) {
        return autoPlayed.contains(messageObject) || voiceMessagesPlaylist.contains(messageObject);
    }

    /**
     * Takes the queue and, on the UI thread, starts it unless something plays or auto-play is
     * held; new messages arrive on the chat connection's thread.
     */
    public void setVoiceMessagesPlaylist(ArrayList<CSMessageObject> playlist, boolean unread) {
        voiceMessagesPlaylist = playlist;
        // force_pause_voice_auto and the playing message are read when the posted code runs, not
        // when the queue was set.
        AndroidUtilities.runOnUIThread(() -> {
            if (playingMessageObject == null && !ChatServiceController.force_pause_voice_auto) {
                playNext();
            }
        });
    }

    /** Fetches the next queued voice message from the chat server's store and plays it. */
    private void playNext() {
        if (voiceMessagesPlaylist.isEmpty()) {
            return;
        }
        // Takes from the head, so messages play in queue order; the message counts as played once
        // taken, before its download succeeds.
        final CSMessageObject messageObject = voiceMessagesPlaylist.remove(0);
        autoPlayed.add(messageObject);
        playingMessageObject = messageObject;
        String name = messageObject.messageOwner.getMediaInfo("audio");
        final File local = new File(audioDir(), name);
        // Locale.US keeps the formatted address free of locale-specific digits; the file is loaded
        // into the cache under the media name.
        FileUtils.loadFile(AZUploadUtil.toServer(String.format(Locale.US, AZUpload.DownloadLoadURL, "audio", name)), local.getAbsolutePath(), new FileUtils.IFileLoad() {
            @Override
            public void loadSucces() {
                // If clearAutoAudiioList or another playNext has run meanwhile,
                // playingMessageObject is a different object or null, so this stale download is
                // not played.
                if (playingMessageObject == messageObject) {
                    play(local);
                }
            }

            @Override
            public void loadFail() {
                if (playingMessageObject == messageObject) {
                    finishPlaying();
                }
            }
        });
    }

    private void play(File file) {
        audioPlayer = new MediaPlayer();
        try {
            audioPlayer.setDataSource(file.getAbsolutePath());
            // Completion calls finishPlaying, which starts the next message, so the queue drains
            // one message after another.
            audioPlayer.setOnCompletionListener(mp -> finishPlaying());
            audioPlayer.prepare();
            audioPlayer.start();
            paused = false;
        } catch (Exception e) {
            FileLog.e(e);
            // A file that cannot be prepared or started is skipped, and the next message is tried.
            finishPlaying();
        }
    }

    private void finishPlaying() {
        if (playingMessageObject != null) {
            // Marked read even when download or playback failed, and before releasePlayer clears
            // playingMessageObject.
            playingMessageObject.messageOwner.audioUnRead = false;
        }
        releasePlayer();
        playNext();
    }

    private void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        playingMessageObject = null;
        paused = false;
    }

    public void pauseMessage(CSMessageObject messageObject) {
        // Only the message now playing can be paused, and only once; a second call while paused
        // does nothing.
        if (messageObject != null && messageObject == playingMessageObject && audioPlayer != null && !paused) {
            audioPlayer.pause();
            paused = true;
        }
    }

    /** Resumes the paused message, or starts the first queued one. */
    public void resumePlayFirst() {
        // While a message is still downloading, there is a current message but no player, so
        // neither branch runs.
        if (audioPlayer != null && paused) {
            audioPlayer.start();
            paused = false;
        } else if (playingMessageObject == null) {
            playNext();
        }
    }

    /** Stops playing and empties the queue. */
    public void clearAutoAudiioList() {
        // Releasing first means no completion callback can start another message after the queue
        // is emptied.
        releasePlayer();
        voiceMessagesPlaylist.clear();
    }
}
