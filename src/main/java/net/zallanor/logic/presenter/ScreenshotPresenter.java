/*
 * Builds the screenshot picker's list and uploads a chosen screenshot. getAllImages reads the
 * app's zallaNor files folder on a background executor, groups the files by modification date and
 * marks those already selected. It then sorts the groups and hands them to the view on the UI
 * thread. uploadScreenshotToCDN sends a file, retrying failures through the shared
 * retryUploadTimes counter. On success it passes the returned URL and size to
 * syncPageCodesToServer, which posts the page id and related codes stored for that file path.
 * Every upload path that gives up dismisses the uploading dialog and shows a toast.
 */
package net.zallanor.logic.presenter;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zallanor.base.mvp.AbsPresenter;
import net.zallanor.base.mvp.IRepository;
import net.zallanor.base.net.AIHelpRequest;
import net.zallanor.base.net.callback.ReqCallback;
import net.zallanor.base.net.callback.UploadCallback;
import net.zallanor.base.util.concurrent.ApiExecutorFactory;
import net.zallanor.common.API;
import net.zallanor.data.model.ScreenshotDBEntity;
import net.zallanor.data.model.ScreenshotEntity;
import net.zallanor.data.model.ScreenshotGroupEntity;
import net.zallanor.data.model.UploadEntity;
import net.zallanor.db.zallaNorDBHelper;
import net.zallanor.ui.activity.SelectScreenshotActivity;
import net.zallanor.utils.DateFormatUtil;
import net.zallanor.utils.TLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 截屏 Presenter
 */
public class ScreenshotPresenter extends AbsPresenter<SelectScreenshotActivity, IRepository> {

    /**
     * Shared across the uploads by this presenter; reset when an upload succeeds or gives up, so a
     * later failed upload is retried too.
     */
    private int retryUploadTimes;

    public ScreenshotPresenter(Context context) {
        super(context);
    }

    /**
     * 获取截屏文件夹内的图片，并且获取当前页面中，被选中的记录,并合并这两个列表，生成一个带选择状态的图片列表
     * @param selectedEntities 被选中的页面列表
     */
    public void getAllImages(final List<ScreenshotEntity> selectedEntities) {

        // The folder scan runs off the UI thread, and only the final view update is posted back to
        // it.
        ApiExecutorFactory.getHandlerExecutor().runAsync(new Runnable() {
            @Override
            public void run() {

                final Map<String, List<ScreenshotEntity>> dateList = new HashMap<>();

                // The folder is the app's files directory plus /zallaNor/, and every entry in it
                // is listed without filtering by file type.
                File fileFolder = new File(mContext.getFilesDir().getPath() + "/zallaNor/");

                // If the folder is missing, or listFiles returns null, the view is never updated
                // and keeps its current list. An empty folder instead posts an empty list.
                if (!fileFolder.exists() || !fileFolder.isDirectory()) {
                    return;
                }

                File[] files = fileFolder.listFiles();
                if (files == null) {
                    return;
                }

                for (File file : files) {
                    String path = file.getPath();
                    String name = file.getName();
                    // lastModified is in milliseconds and is divided by 1000 to pass seconds.
                    // Files whose formatted dates are equal share one group.
                    String date = DateFormatUtil.dateFormat(file.lastModified() / 1000);
                    List<ScreenshotEntity> list = dateList.get(date);
                    if (list == null) {
                        list = new ArrayList<>();
                        dateList.put(date, list);
                    }
                    ScreenshotEntity entity = new ScreenshotEntity();
                    entity.setPath(path);
                    entity.setName(name);
                    // Matching is by file name, ignoring case, so a selected entity named "A.png"
                    // marks a file "a.png" as selected.
                    for (ScreenshotEntity dbEntity : selectedEntities) {
                        if (name.equalsIgnoreCase(dbEntity.getName())) {
                            entity.setSelect(true);
                        }
                    }
                    list.add(entity);
                }
                // HashMap order is arbitrary, so the order of the groups comes only from the sort
                // below, which uses ScreenshotGroupEntity's own ordering.
                final ArrayList<ScreenshotGroupEntity> screenshotGroupList = new ArrayList<>();
                Set<String> keys = dateList.keySet();
                for (String key : keys) {
                    screenshotGroupList.add(new ScreenshotGroupEntity(key, dateList.get(key)));
                }
                Collections.sort(screenshotGroupList);

                // The view is touched only on the UI thread.
                ApiExecutorFactory.getHandlerExecutor().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.updateScreenshotGroupList(screenshotGroupList);
                    }
                });
            }
        });
    }

    /**
     * 上传图片至CDN
     * @param file 图片文件
     */
    public void uploadScreenshotToCDN(final File file) {
        AIHelpRequest.getInstance().requestUpLoadFile(API.UPLOAD_URL, file, new UploadCallback<UploadEntity>() {
            @Override
            public void onReqSuccess(UploadEntity entity) {
                // The counter is reset before syncing, so the next upload starts with its full set
                // of retries.
                retryUploadTimes = 0;
                syncPageCodesToServer(entity, file);
            }

            @Override
            public boolean onFailure(int statusCode, String errorMsg) {
                 /*
                     上传失败重试2次
                  */
                if (retryUploadTimes <= 1) {
                    // Traced through: the first failure sees 0 and retries, the second sees 1 and
                    // retries, and the third sees 2 and gives up, so one file gets at most three
                    // attempts. The counter is raised after the new upload has been started.
                    uploadScreenshotToCDN(file);
                    retryUploadTimes++;
                } else {
                    // Resetting on give-up lets a later upload retry again, and the user is told
                    // to try again later.
                    retryUploadTimes = 0;
                    mView.dismissUploadingDialog();
                    Toast.makeText(mContext, "上传失败，请稍后再次尝试", Toast.LENGTH_LONG).show();
                }
                // The base class's result is returned in both branches.
                return super.onFailure(statusCode, errorMsg);
            }
        });
    }

    /**
     * 向服务器提交页面和code对应关系
     * 数据样式：
     * {
     *     "uiId": "",
     *     "stringIds" : [
     *      "key1","key2","key3","key4"],
     *      "imageName": "",
     *      "imageUrl": "",
     *      "imageSize": 1024,
     *      "generateDate": 1506911580140,
     *      "screenshotMode": xx
     * }
     * @param rspEntity 上传图片后的返回值
     * @param file 图片文件
     */
    private void syncPageCodesToServer(UploadEntity rspEntity, final File file) {
        // The sync goes ahead only when a stored record exists for exactly this file path.
        ScreenshotDBEntity screenshotInfo = zallaNorDBHelper.getInstance().getTargetScreenshotInfo(file.getPath());
        if (screenshotInfo != null) {
            JSONObject eventParams = new JSONObject();
            try {
                eventParams.put("uiId", screenshotInfo.getPageId());
                // The stored related codes are sent as the stringIds array.
                eventParams.put("stringIds", new JSONArray(screenshotInfo.getRelatedCodes()));
                eventParams.put("imageName", file.getName());
                eventParams.put("imageUrl", rspEntity.getFileUrl());
                eventParams.put("imageSize", rspEntity.getFileSize());
                eventParams.put("generateDate", screenshotInfo.getCreateTime());
                eventParams.put("screenshotMode", screenshotInfo.getScreenshotMode());
            } catch (Exception e) {
                // A failure while filling the body is only printed, and the request below still
                // goes out with whatever fields were put.
                e.printStackTrace();
            }

            AIHelpRequest.getInstance().requestPostByJson(API.PAGE_CODE_MAPPING_URL, eventParams, new ReqCallback<String>() {

                @Override
                public void onReqSuccess(String result) {
                    // On success the view receives the uploaded file.
                    mView.onCodeSyncSuccessful(file);
                }

                @Override
                public boolean onFailure(int statusCode, String errorMsg) {
                    // The server's error message is shown to the user as it is.
                    mView.dismissUploadingDialog();
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    return super.onFailure(statusCode, errorMsg);
                }
            });

        } else {
            // With no stored record nothing is posted, and the user sees a toast while the dialog
            // closes.
            TLog.e("G2G", "syncPageCodesToServer failed, screenshotInfo from database is null.");
            Toast.makeText(mContext, "同步词条失败, 数据库读取内容为空", Toast.LENGTH_SHORT).show();
            mView.dismissUploadingDialog();
        }
    }
}
