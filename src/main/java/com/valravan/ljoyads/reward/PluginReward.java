/*
 * Loads a fallback reward ad from JSON creative data attached to the request, downloads its image
 * with Glide, and reports the result. initSDK stores a reward time and a skip flag, and each later
 * load copies them into a new BackupMaterial. When the image loads, a RewardData wrapping that
 * material goes to innerAdCallback and, when strategy is 0, also to the dispatched listener. Image
 * and JSON failures are reported along the same two paths, each with its own error code.
 */
package com.valravan.ljoyads.reward;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.adcallback.InnerAdCallback;
import com.valravan.constant.AdState;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.listener.RYRewardADListener;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.ljoyads.config.BackupMaterial;
import com.valravan.ljoyads.config.InitConfig;
import com.valravan.ljoyads.wrapper.PluginModel;
import com.valravan.matecache.OnChannelInitListener;
import com.valravan.plugin.InterRewardModel;
import com.valravan.tpartyutils.error.TPADError;
import com.valravan.tpartyutils.error.TPError;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginReward extends PluginModel<RYRewardADListener> implements InterRewardModel {

    /**
     * Set through setInnerAdCallback; while it is null, the inner success and failure
     * notifications are skipped.
     */
    public InnerAdCallback<RewardVideo> innerAdCallback;
    /**
     * Reward length read from initSDK's second parameter; a value of 0 makes each load use 10
     * instead.
     */
    public int time;
    public boolean isJump = false;//默认不允许跳过兜底广告


    public PluginReward() {
    }

    @Override
    public void initSDK(Context context, OnChannelInitListener onChannelInitListener, String... param) {
        InitConfig.getInstance(context, param[0], onChannelInitListener);
        // param must hold at least three entries: the app id, the reward time as a decimal
        // integer, and the skip flag. A non-numeric time makes parseInt throw
        // NumberFormatException.
        time = Integer.parseInt(param[1]);
        // Only the exact string "1" enables skipping; any other value, such as "0" or "true",
        // leaves it off.
        this.isJump = param[2].equals("1");
    }

    @Override
    public void loadRewardVideo(Context context, WarpDirec direc, ABDispatchAdCallback abDispatchAdCallback, ExpSold expSold, int strategy) {

        loadRewardVideoStrategy(context, direc, abDispatchAdCallback, expSold, strategy);
    }

    public void loadRewardVideoStrategy(Context context, WarpDirec direc, ABDispatchAdCallback abDispatchAdCallback, ExpSold expSold, int strategy) {
        RYRewardADListener mCmRewardADListener = getCMAdListener(abDispatchAdCallback);
        LinkData linkData = direc.getLinkData();
        // The supplement is created before the null-context check, so it is recorded even when the
        // request stops right away.
        createNativeSupplement(context, direc.getPostionId(), linkData, direc.getSuppleBean(), expSold);
        // Glide needs a context, so without one the request ends through stopAdRequest.
        if (context == null) {
            stopAdRequest(linkData, mCmRewardADListener);
            return;
        }

        RewardData rewardData = new RewardData(linkData);

        try {
            // Without a "ljoyads" extra nothing is loaded and no callback fires at all.
            if (direc.getExtParmas("ljoyads") != null) {
                String adData = (String) direc.getExtParmas("ljoyads");
                BackupMaterial backupMaterial = new BackupMaterial();
                // Example: a time of 0 gives a 10-second reward ad, and a time of 15 gives 15
                // seconds.
                backupMaterial.setRewardAdTime(time == 0 ? 10 : time);
                backupMaterial.setSkipRewardAd(isJump);
                // Expects an object whose "creative" holds an "images" array with a "url" in its
                // first element, plus a "targetUrl". A missing key or an empty images array throws
                // JSONException, which is handled below as a parse error.
                JSONObject jsonObject = (new JSONObject(adData)).getJSONObject("creative");
                JSONObject jsonImage = (JSONObject) jsonObject.getJSONArray("images").get(0);
                String url = jsonImage.getString("url");
                backupMaterial.setClickUrl(jsonObject.getString("targetUrl"));

                //使用glide防止异步 解析不到
                Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        backupMaterial.setImageUrl(url);
                        rewardData.setRewardVideoResponseId("ljoysad");
                        rewardData.setBackupMaterial(backupMaterial);
                        // The inner callback always fires, but the listener result is sent only
                        // when strategy is 0; 100 signals success.
                        if (innerAdCallback != null) {
                            innerAdCallback.onLoadSuccess(rewardData);
                        }
                        if (strategy == 0 && mCmRewardADListener != null) {
                            getRewardCallBack(mCmRewardADListener, rewardData, linkData, AdState.AD_SUCCESS);
                        }

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // The request error is recorded on linkData only when innerAdCallback is
                        // set.
                        if (innerAdCallback != null) {
                            linkData.getLinkRequest().setRequestError(new TPADError(TPError.AD_BACK_UP_PICTURE_VIDIO_ERROR.getCode(), TPError.AD_BACK_UP_PICTURE_VIDIO_ERROR.getMsg()));
                            innerAdCallback.onLoadFail();
                        }
                        // With any strategy other than 0, the listener hears nothing of this
                        // failure.
                        if (strategy == 0) {
                            getRewardCallBack(mCmRewardADListener, rewardData, linkData, AdState.AD_FAIL);
                        }
                    }
                });
            }

        } catch (JSONException e) {

            // Reported with the JSON-parse error code instead of the picture/video code used for
            // image failures.
            if (innerAdCallback != null) {
                linkData.getLinkRequest().setRequestError(new TPADError(TPError.AD_BACK_UP_JSON_PARSE_ERROR.getCode(), TPError.AD_BACK_UP_JSON_PARSE_ERROR.getMsg()));
                innerAdCallback.onLoadFail();
            }
            if (strategy == 0) {
                getRewardCallBack(mCmRewardADListener, rewardData, linkData, AdState.AD_FAIL);
            }
        }
    }


    @Override
    public void setInnerAdCallback(InnerAdCallback<RewardVideo> innerAdCallback) {
        this.innerAdCallback = innerAdCallback;
    }
}
