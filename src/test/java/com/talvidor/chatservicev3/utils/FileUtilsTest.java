package com.talvidor.chatservicev3.utils;

import static com.talvidor.chatservicev3.ChatTestHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.talvidor.chatservicev3.CSApplication;
import com.talvidor.chatservicev3.ChatTestHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FileUtils.loadFile from the chat server stand-in's file store. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    private final ChatTestHost host = new ChatTestHost();
    /**
     * Outcomes in the order the listener heard them. The test reads only its size and contents.
     */
    private final ArrayList<String> results = new ArrayList<>();
    private final FileUtils.IFileLoad listener = new FileUtils.IFileLoad() {
        @Override
        public void loadSucces() {
            results.add("loaded");
        }

        @Override
        public void loadFail() {
            results.add("failed");
        }
    };

    @Before
    public void open() throws Exception {
        host.start();
    }

    @After
    public void close() throws Exception {
        host.stop();
    }

    @Test
    public void downloadsAStoredFileAndFailsForAMissingOne() throws Exception {
        File upload = new File(CSApplication.applicationContext.getCacheDir(), "up.bin");
        Files.write(upload.toPath(), new byte[]{9, 8, 7});
        // The upload returns the name the server stored the file under, and the download URL is
        // built from it.
        String name = AZUploadUtil.uploadFile(upload, host.server.httpAddress() + "/file/upload?pvr=doc1");
        File local = new File(CSApplication.applicationContext.getCacheDir(), "doc1");

        FileUtils.loadFile(host.server.httpAddress() + "/chat/file/" + name, local.getAbsolutePath(), listener);
        // Waiting for the first outcome before starting the second download keeps the recorded
        // order fixed as loaded then failed.
        await(() -> results.size() == 1);
        // A different target path keeps the failed download from touching the file the first one
        // wrote.
        FileUtils.loadFile(host.server.httpAddress() + "/chat/file/missing", local.getAbsolutePath() + ".2", listener);
        await(() -> results.size() == 2);

        assertEquals("[loaded, failed]", results.toString());
        // The downloaded file holds exactly the uploaded bytes.
        assertArrayEquals(new byte[]{9, 8, 7}, Files.readAllBytes(local.toPath()));
    }
}
