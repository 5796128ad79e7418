/*
 * Static helpers for checking, downloading and saving local files. loadFile skips the network when
 * the target path already exists, and otherwise delegates to AsycFileLoader with the caller's
 * IFileLoad. getFileFromHttp reads a URL synchronously into memory and saveFileToDevice writes
 * bytes to a path, so the two can be chained to fetch and store a file. The IFileLoad set through
 * the singleton lives in a static field shared by every caller of setFileLoad.
 */
package com.talvidor.chatservicev3.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.norvobex.messenger.AsycFileLoader;

public class FileUtils {
    private static FileUtils instance;
    public static File cacheFile;

    private static final int HTTP_STATE_OK = 200;
    private static final int BUFFER_SIZE = 4096;
    private static IFileLoad fileLoad;

    public static boolean isFileExist(String filePath) {
        boolean flag = false;

        // Returns false for a null or empty path, and also when File construction or the existence
        // check throws.
        if (!StringUtils.isEmpty(filePath)) {
            try {
                File f = new File(filePath);
                if (f.exists()) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;

    }

    /**
     * Downloads the remote file to the given local path, unless it already exists there.
     */
    public static void loadFile(String remotePath, String saveFilePath, IFileLoad fileLoad) {
        // Returns silently when any argument is missing, so no callback fires in that case.
        if (StringUtils.isEmpty(remotePath) || StringUtils.isEmpty(saveFilePath) || fileLoad == null) {
            return;
        }
        // A file already present at saveFilePath counts as loaded, whatever its contents.
        if (FileUtils.isFileExist(saveFilePath)) {
            fileLoad.loadSucces();
        } else {
            AsycFileLoader.getInstance().loadFileFromUrl(remotePath, saveFilePath, fileLoad);
        }

    }

    /**
     * Reads the whole response body of the given URL; returns null on failure.
     */
    public static byte[] getFileFromHttp(String remoteFileUrl, int timeout) {
        HttpURLConnection mHttpUrl = null;
        InputStream mHttpIS = null;
        ByteArrayOutputStream baos = null;
        BufferedInputStream in = null;
        try {

            baos = new ByteArrayOutputStream();

            URL url = new URL(remoteFileUrl);
            mHttpUrl = (HttpURLConnection) url.openConnection();
            // A zero or negative timeout leaves the connection's default timeouts in place; a
            // positive value is used in milliseconds for both connect and read.
            if (timeout > 0) {
                mHttpUrl.setConnectTimeout(timeout);
                mHttpUrl.setReadTimeout(timeout);
            }
            mHttpUrl.setRequestProperty("Connection", "close");
            mHttpUrl.connect();
            mHttpIS = mHttpUrl.getInputStream();
            int httpStatusCode = mHttpUrl.getResponseCode();
            // Any status other than 200 yields null, and the finally block still runs to release
            // the stream and the connection.
            if (httpStatusCode != HTTP_STATE_OK) {
                return null;
            }
            in = new BufferedInputStream(mHttpIS, BUFFER_SIZE);
            byte[] buf = new byte[BUFFER_SIZE];
            int size = 0;
            // Copies in 4096-byte chunks until read returns -1 at end of stream, so the whole body
            // is held in memory before it is returned.
            while ((size = in.read(buf)) != -1) {
                baos.write(buf, 0, size);
            }
            return baos.toByteArray();
        } catch (Exception ex) {
            Log.e("getFileFromHttp", "load file from url failed");
        } finally {

            try {
                if (mHttpIS != null) {
                    mHttpIS.close();
                }
                if (in != null) {
                    in.close();
                }
                if (baos != null) {
                    baos.close();
                }
                if (mHttpUrl != null) {
                    mHttpUrl.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean saveFileToDevice(String filePath, byte[] fileData) {
        boolean isSuccess = false;
        File storeFile = null;
        FileOutputStream outStream = null;
        // Null or zero-length data, or an empty path, returns false before any file is touched.
        if (null == fileData || fileData.length < 1) {
            return false;
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        storeFile = new File(filePath);
        try {
            // An existing file is reused, and FileOutputStream truncates it, so the new bytes
            // replace its old contents.
            if (storeFile.exists() || storeFile.createNewFile()) {
                outStream = new FileOutputStream(storeFile);
                outStream.write(fileData, 0, fileData.length);
                outStream.flush();
                isSuccess = true;
            }
        } catch (IOException ex) {
            // drop the partially written file
            if (storeFile.exists()) {
                // Removing the file on failure keeps a half-written file from later passing
                // isFileExist and being treated as already loaded by loadFile.
                storeFile.delete();
            }
            Log.e("saveFileToDevice", "store file to store device failed.");

        } finally {

            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception ex) {
                }
            }
        }
        return isSuccess;
    }

    public void setFileLoad(IFileLoad fileLoad) {
        // Assigns the static field, so a value set through any instance is seen by all callers.
        this.fileLoad = fileLoad;
    }

    public static FileUtils getInstance() {
        // The instance is created lazily on the first call.
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }




    public interface IFileSave {
        void saveSucces();
        void saveFail();
    }



    public interface IFileLoad {
        void loadSucces();
        void loadFail();
    }
}
