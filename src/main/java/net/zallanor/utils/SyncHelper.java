/*
 * Pushes locally held data to the server: sampling and overflow results from the database, cached
 * error logs, and, for devices the server names, a cached file whose uploaded address is then
 * reported back. syncInfoToServerWhenInit starts the three paths one after another. The database
 * and log uploads clear their local source only inside the success callback, so data from a failed
 * send stays for the next call. The device path is a chain: fetch the device list, match this
 * device's id, upload the file, then post the returned fileUrl. logPatchError is separate and only
 * packs patch-failure details into a logged error.
 */
package net.zallanor.utils;

import android.content.res.Resources;
import android.os.Build;

import java.io.File;

import net.zallanor.base.logger.zallaNorLogger;
import net.zallanor.base.net.AIHelpRequest;
import net.zallanor.base.net.callback.ReqCallback;
import net.zallanor.base.net.callback.UploadCallback;
import net.zallanor.base.net.json.JsonHelper;
import net.zallanor.common.API;
import net.zallanor.common.Const;
import net.zallanor.common.UserProfile;
import net.zallanor.common.zallaNorContext;
import net.zallanor.data.model.InitEntity;
import net.zallanor.db.zallaNorDBHelper;
import net.zallanor.logic.local.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncHelper {

    /**
     * 与云端同步信息
     */
    public static void syncInfoToServerWhenInit() {
        // The steps do not depend on each other, and the first two catch their own exceptions, so
        // a failure in one of them does not stop the steps after it.
        uploadResultsToServer();
        uploadLogMessage();
        retrieveDataWhenException();
    }

    /**
     * 上传统计采样结果
     */
    private static void uploadResultsToServer() {
        // An exception here abandons the rest of the method without any trace. The sampling
        // request is already issued before the overflow block runs, so an error in the overflow
        // block does not cancel it.
        try {
            // 获取采样结果
            JSONArray jsonArray = zallaNorDBHelper.getInstance().getStatisticResult();
            // An empty sampling table sends no request at all.
            if (jsonArray.length() > 0) {
                JSONObject params = new JSONObject();
                params.put("lgAlias", zallaNorDBHelper.getInstance().getSamplingLanguage());
                params.put("publishVersion", SpUtil.getInstance().getString(Const.TARGET_LAN));
                params.put("strExposureList", jsonArray);
                AIHelpRequest.getInstance().requestPostByJson(API.UPLOADING_SAMPLING_RESULT_URL, params, new ReqCallback<InitEntity>() {
                    // Only success is handled. On failure the rows stay in the database and are
                    // sent again on the next sync, together with any new rows.
                    @Override
                    public void onReqSuccess(InitEntity result) {
                        // 上传成功则清除数据库采样结果数据
                        zallaNorDBHelper.getInstance().clearSamplingResultDatabase();
                    }
                });
            }
            // 获取超标结果
            JSONArray jsonKeyArray = zallaNorDBHelper.getInstance().getOverflowResults();
            // Overflow results go in their own request, independent of the sampling upload. The
            // device model and display metrics are attached so the server can see the screen each
            // overflowing string was measured on.
            if (jsonKeyArray.length() > 0) {
                Resources resources = zallaNorContext.getInstance().getContext().getResources();
                JSONObject params = new JSONObject();
                params.put("stringList", jsonKeyArray);
                params.put("unitType", Build.MODEL);
                params.put("density", resources.getDisplayMetrics().density);
                params.put("widthPixels", resources.getDisplayMetrics().widthPixels);
                params.put("heightPixels", resources.getDisplayMetrics().heightPixels);
                // This is the integer orientation constant from Configuration, not a text label.
                params.put("orientation", resources.getConfiguration().orientation);
                AIHelpRequest.getInstance().requestPostByJson(API.UPLOADING_OVERFLOW_RESULT_URL, params, new ReqCallback<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        // 上传成功则清除数据库超标数据
                        zallaNorDBHelper.getInstance().clearOverflowDatabase();
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 上传错误日志到服务器
     */
    private static void uploadLogMessage() {
        try {
            // As with the database results, nothing is sent when the cache is empty.
            JSONArray jsonArray = zallaNorLogger.getInstance().getCachedLogs();
            if (jsonArray.length() > 0) {
                JSONObject params = new JSONObject();
                params.put("deviceModel", Build.MODEL);
                params.put("appVersion", AppInfoUtil.getAppVersion(zallaNorContext.getInstance().getContext()));
                params.put("userId", UserProfile.USER_ID);
                params.put("deviceId", DeviceUuidFactory.id(zallaNorContext.getInstance().getContext()));
                params.put("sdkVersion", "1.6.1");
                params.put("logs", jsonArray);
                AIHelpRequest.getInstance().requestPostByJson(API.TRACK_EXCEPTION, params, new ReqCallback<String>() {
                    // Cached logs are deleted only after a successful upload, so a failed send
                    // keeps them for the next sync.
                    @Override
                    public void onReqSuccess(String result) {
                        // 上传成功后删除缓存的日志
                        zallaNorLogger.getInstance().deleteAllCachedLogs();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查该设备是否需要上传本地缓存文件
     */
    private static void retrieveDataWhenException() {
        //获取设备列表
        AIHelpRequest.getInstance().requestPostByJson(API.GET_DEVICE_FILTERS, null,
                new ReqCallback<String>() {
                    // The reply must be a JSON object holding a deviceIds array. Unlike the other
                    // paths, a parse error is caught here and only printed.
                    @Override
                    public void onReqSuccess(String result) {
                        try {
                            JSONArray jsonArray = JsonHelper.getJsonArray(new JSONObject(result), "deviceIds");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // The comparison uses String.equals, so an entry matches only if
                                // it is a string identical to this device's id. The loop does not
                                // stop at the first match: an id listed twice triggers two file
                                // uploads.
                                if (DeviceUuidFactory.id(zallaNorContext.getInstance().getContext()).equals(jsonArray.get(i))) {
                                    tryRetrieveCachedJson();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 尝试检索本地缓存的json
     */
    private static void tryRetrieveCachedJson() {
        // The path comes from the same FileUtil location that logPatchError reports as
        // cachedJsonPath. The upload is skipped when no file exists there.
        File file = new File(FileUtil.getFileLocation(zallaNorContext.getInstance().getContext()));

        if (file.exists()) {
            AIHelpRequest.getInstance().requestUpLoadFile(API.UPLOAD_FILE, file, new UploadCallback<String>() {

                @Override
                public void onReqSuccess(String result) {
                    try {
                        JSONObject reply = new JSONObject(result);
                        // optString returns an empty string when fileUrl is absent. That empty
                        // string is still passed on and reported as the file path.
                        String url = reply.optString("fileUrl");
                        upload(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 将上传后的文件地址发送给服务器
     *
     * @param url 文件地址
     */
    private static void upload(String url) {
        JSONObject object;
        try {
            object = new JSONObject();
            // The same url is sent in both filePath and remark, tied to this device and user.
            object.put("deviceId", DeviceUuidFactory.id(zallaNorContext.getInstance().getContext()));
            object.put("userId", UserProfile.USER_ID);
            object.put("filePath", url);
            object.put("remark", url);
            // send back to server
            AIHelpRequest.getInstance().requestPostByJson(API.SEND_BACK, object, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录补丁失败信息
     *
     * @param patchFilePath        补丁文件路径
     * @param requestedFileVersion 请求的文件版本
     * @param appliedResult        应用结果
     */
    public static void logPatchError(String patchFilePath, String requestedFileVersion, String appliedResult) {
        try {
            // Nothing is sent from here. The details are serialised into the message of an
            // UnknownError and passed to zallaNorLogger.error.
            JSONObject data = new JSONObject();
            data.put("appKey", Const.APP_KEY);
            data.put("appVersion", Const.APP_VERSION);
            data.put("sdkVersion", "1.6.1");
            data.put("patchFilePath", patchFilePath);
            data.put("requestedFileVersion", requestedFileVersion);
            // The cached version is read from the same preference key that the sampling upload
            // sends as publishVersion.
            data.put("cachedFileVersion", SpUtil.getInstance().getString(Const.TARGET_LAN));
            data.put("cachedJsonPath", FileUtil.getFileLocation(zallaNorContext.getInstance().getContext()));
            data.put("timestamp", System.currentTimeMillis());
            data.put("appliedResult[1]", appliedResult);
            // Any exception while building the payload is swallowed, so a failed report leaves no
            // record.
            zallaNorLogger.error("patch failed", new UnknownError(data.toString()));
        } catch (Exception ignored) {
        }
    }
}
