/*
 * Runs file loads and downloads on a pool of five worker threads, owned by a lazily created
 * singleton. loadFileFromUrl and loadFileFromStore register the listener with FileUtils. Each then
 * queues a FileLoaderRunnable that holds a Handler made on the calling thread. The runnable checks
 * for the local file, downloads it when loading from a URL and the file is missing, and posts the
 * boolean outcome back through that Handler as a FILELOAD message. downLoadUpdateImage downloads
 * with no completion report.
 */
package org.norvobex.messenger;

import android.os.Handler;
import android.os.Message;

import com.talvidor.chatservicev3.utils.FileUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsycFileLoader {

    //实现单例模式
    private static volatile AsycFileLoader mInstance = null;
    /**
     * Static, yet created only by the private constructor, so it is non-null once getInstance has
     * built the single instance.
     */
    private static ExecutorService executorService = null;

    /** 连接超时时间，默认30秒钟 */
    private static final int DEFAULT_TIMEOUT = 30000;
    /** http链接状态 */
    private static final int HTTP_STATE_OK = 200;
    /** Buffer size */
    private static final int BUFFER_SIZE = 4096;

    //消息定义
    private static final int FILELOAD = 1000;

    private AsycFileLoader() {
        //只允许5个线程同时访问
        executorService = Executors.newFixedThreadPool(5);
    }

    /**
     * Double-checked locking: the volatile field publishes the fully built instance to other
     * threads. The second null check inside the lock stops two racing first callers from each
     * creating a pool.
     */
    public static AsycFileLoader getInstance() {
        if (mInstance == null) {
            synchronized (AsycFileLoader.class) {
                if (mInstance == null) {
                    mInstance = new AsycFileLoader();
                }
            }
        }
        return mInstance;
    }

    /**
     * 从本地文件收集
     */
    public void loadFileFromStore(String localUrl,FileUtils.IFileLoad listener){
        FileUtils.getInstance().setFileLoad(listener);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }
        };
        if(executorService != null) {
            executorService.execute(new FileLoaderRunnable(localUrl,handler));
        }
    }

    public void downLoadUpdateImage(String url,String localUrl){
        if(executorService != null){
            executorService.execute(new ImageDownLoadRunnable(url,localUrl));
        }
    }

    /**
     * 从网络收集
     */
    public void loadFileFromUrl(String url,String localUrl,FileUtils.IFileLoad listener){
        FileUtils.getInstance().setFileLoad(listener);
        // The no-argument Handler binds to the calling thread's Looper, so handleMessage runs on
        // that thread. This method therefore needs a thread with a Looper, such as the main
        // thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case FILELOAD:
                        // obj carries the Boolean from FileLoaderRunnable.run. True calls
                        // loadSucces, false calls loadFail, and a null listener gets no callback.
                        if(msg.obj instanceof Boolean) {
                            Boolean succ = (Boolean)msg.obj;
                            if(listener  != null) {
                                if(succ){
                                    listener.loadSucces();
                                }else{
                                    listener.loadFail();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        if(executorService != null) {
            executorService.execute(new FileLoaderRunnable(url,localUrl,handler));
        }
    }

    class ImageDownLoadRunnable implements Runnable{
        private String url;
        private String localUrl;
        ImageDownLoadRunnable(String url,String localUrl){
            this.url =url;
            this.localUrl = localUrl;
        }

        @Override
        public void run() {
            FileUtils.saveFileToDevice(localUrl,FileUtils.getFileFromHttp(url,DEFAULT_TIMEOUT));
        }
    }
    class FileLoaderRunnable implements Runnable {
        private Handler handler;
        private String localUrl,url;
        private boolean isFromHttp;
        FileLoaderRunnable(String localUrl,Handler handler) {
            this.url="";
            this.localUrl = localUrl;
            this.handler  = handler;
            this.isFromHttp = false;
        }

        FileLoaderRunnable(String url,String localUrl,Handler handler) {
            this.url=url;
            this.localUrl = localUrl;
            this.handler  = handler;
            this.isFromHttp = true;
        }

        @Override
        public void run() {
            // An existing local file counts as success. On the URL path this skips the network, so
            // a cached file gives ret true with no download. On the store path, ret is simply
            // whether the file exists.
            boolean ret =  FileUtils.isFileExist(localUrl);
            if(isFromHttp) {
                if (!ret) {
                    ret =  FileUtils.saveFileToDevice(localUrl, FileUtils.getFileFromHttp(url, DEFAULT_TIMEOUT));
                }
            }

            // obtainMessage ties the message to this handler, and sendToTarget queues it on the
            // handler's thread.
            Message msg = this.handler.obtainMessage(FILELOAD,ret);
            msg.sendToTarget();
        }
    }
}
