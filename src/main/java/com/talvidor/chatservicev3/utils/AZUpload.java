/*
 * Uploads one file on a background thread and reports the outcome to an optional callback on the
 * UI thread. doInBackground picks the upload URL from the type and the execute arguments and hands
 * the file to AZUploadUtil.uploadFile. The string it returns goes to onPostExecute, where a
 * non-null result counts as success and null as failure.
 */
package com.talvidor.chatservicev3.utils;

import android.os.AsyncTask;

import com.elex.chatservice.net.WebSocketManager;

import java.io.File;
import java.util.Locale;

import org.norvobex.messenger.FileLog;

public class AZUpload extends AsyncTask<String, Void, String> {

    private File file;
    private int type;
    private FileUpLoad fileUpLoad;

    public static final String UpLoadURL = "https://upload.chatservice.example/gameservice/upload_chatimg.php?pvr=%s";

    public static final String DownloadLoadURL = "https://img.chatservice.example/chat/%s/%s";

    public interface FileUpLoad{
        void fileDidLoaded(String url, File file, int type);
        void fileDidFailedLoad(String url, int type);
    }

    public AZUpload(File file, int type){
        this.file = file;
        this.type = type;
    }

    public AZUpload(File file, int type, FileUpLoad fileUpLoad){
        this.file = file;
        this.type = type;
        this.fileUpLoad = fileUpLoad;
    }


    @Override
    protected String doInBackground(String... strings) {
        // The first execute argument fills the pvr query value. For type 1 this URL is replaced,
        // and type 1 needs at least four arguments, joined as a/b/c/d, from which WebSocketManager
        // builds the audio upload URL.
        String urlStr = String.format(Locale.US,UpLoadURL, strings[0]);
        String filePath = "";
        if (type == 1) {
            urlStr = WebSocketManager.getInstance().getAudioUpLoadUrl(String.format(Locale.US, "%s/%s/%s/%s", strings[0], strings[1], strings[2], strings[3]));
            filePath = AZUploadUtil.uploadFile(file, urlStr);

        } else {
            filePath = AZUploadUtil.uploadFile(file, urlStr);
        }
        return filePath;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A null result from the upload marks failure, so fileDidFailedLoad always receives null
        // as its url.
        if (s != null) {
            if (fileUpLoad != null){
                fileUpLoad.fileDidLoaded(s, file, type);
            }
            FileLog.d("UpLoad file Finish ~");
        } else {
            if (fileUpLoad != null){
                fileUpLoad.fileDidFailedLoad(s, type);
            }
            FileLog.d("UpLoad file Fail ~");
        }
    }
}
