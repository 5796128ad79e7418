package com.talvidor.chatservicev3.utils;

import com.talvidor.chatservicev3.CSApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

import org.norvobex.messenger.FileLog;

/**
 * File helpers of the chat: names, reads, and the image cache under the app's cache directory.
 */
public class AZConstants {

    /** The file name of a path, null for null. */
    public static String getFileFullName(String path) {
        if (path == null) {
            return null;
        }
        // Only the last path segment is kept, so "a/b/c.png" gives "c.png".
        return new File(path).getName();
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] readFile(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            FileLog.e(e);
        }
        return null;
    }

    /** The chat image cache directory, made when missing. */
    private static File getImageCacheDir() {
        File dir = new File(CSApplication.applicationContext.getCacheDir(), "chatimg");
        // The result of mkdirs is not checked. If the directory cannot be made, the save below
        // fails and returns false.
        dir.mkdirs();
        return dir;
    }

    /** Keeps an image under the name in the chat image cache. */
    public static boolean saveImgFile(ByteBuffer data, String name) {
        // A cached file of the same name is overwritten. The channel is closed by the try block on
        // every path.
        try (FileChannel channel = new FileOutputStream(new File(getImageCacheDir(), name)).getChannel()) {
            // Writes the bytes from the buffer's position to its limit and moves the position past
            // them.
            channel.write(data);
            return true;
        } catch (Exception e) {
            FileLog.e(e);
        }
        return false;
    }
}
