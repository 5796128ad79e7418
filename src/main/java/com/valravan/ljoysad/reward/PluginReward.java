/*
 * Adapter that plugs the ljoysad fallback reward ad into the host ad framework. initSDK stores
 * display settings taken from string parameters, and loadRewardVideo later reads them, parses
 * creative JSON from the placement's extra parameters and preloads the image with Glide. Once the
 * image arrives, a RewardData carrying a BackupMaterial goes to the inner callback and, for
 * strategy 0, to the ad listener. Parse errors and image failures record an error on the LinkData
 * and report failure along the same two paths. Showing the ad is left to RewardData.show.
 */
package com.valravan.ljoysad.reward;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.constant.AdState;
import com.valravan.matecache.OnChannelInitListener;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.adcallback.InnerAdCallback;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.listener.RYRewardADListener;
import com.valravan.ljoysad.config.BackupMaterial;
import com.valravan.ljoysad.config.InitConfig;
import com.valravan.ljoysad.wrapper.PluginModel;
import com.valravan.plugin.InterRewardModel;
import com.valravan.tpartyutils.error.TPADError;
import com.valravan.tpartyutils.error.TPError;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginReward extends PluginModel<RYRewardADListener> implements InterRewardModel {


    /**
     * Set by the framework through setInnerAdCallback and checked for null before each use, so
     * loading proceeds without it.
     */
    public InnerAdCallback<RewardVideo> innerAdCallback;
    /**
     * Display time in seconds from initSDK; if it is still 0 when loading, the material gets 10
     * instead.
     */
    public int time;
    public boolean isJump = false;

    @Override
    public void setInnerAdCallback(InnerAdCallback<RewardVideo> innerAdCallback) {
        this.innerAdCallback = innerAdCallback;
    }

    @Override
    /**
     * [0]  appkey
     * [1]  time
     * [2]  是否显示跳过按钮
     */
    public void initSDK(Context context, OnChannelInitListener onChannelInitListener, String... params) {
        // Success is reported to the listener right after InitConfig is created and before
        // params[1] and params[2] are read, so a non-numeric time throws NumberFormatException
        // after that report. Fewer than three params throws ArrayIndexOutOfBoundsException.
        InitConfig.getInstance(context, params[0]);
        if (onChannelInitListener != null) {
            onChannelInitListener.onInitializationComplete("ljoysad", true);
        }
        time = Integer.parseInt(params[1]);
        // Only the exact string "1" turns the skip button on; "true" or " 1" leave it off.
        isJump = params[2].equals("1") ? true : false;
    }


    @Override
    public void loadRewardVideo(Context context, WarpDirec mDirect,
                                ABDispatchAdCallback adDispatchCallback, ExpSold expSold, int strategy) {
        // The listener is fetched before the null-context check so that stopAdRequest can report
        // the stopped request to it.
        RYRewardADListener mCmRewardADListener = getCMAdListener(adDispatchCallback);
        LinkData linkData = mDirect.getLinkData();
        createNativeSupplement(context, mDirect.getPostionId(), linkData, mDirect.getSuppleBean(), expSold);
        if (context == null) {
            stopAdRequest(linkData, mCmRewardADListener);
            return;
        }
        RewardData rewardData = new RewardData(linkData);
        String mAdData = (String) mDirect.getExtParmas("ljoysad");
        try{
            BackupMaterial backupMaterial = new BackupMaterial();
            // Example: if initSDK got "0" or never ran, time is 0 and the material carries 10
            // seconds; if it got "15", the material carries 15.
            int rewardTime = time == 0 ? 10 : time;
            backupMaterial.setRewardAdTime(rewardTime);
            backupMaterial. setSkipRewardAd(isJump);
            // Expects ad JSON shaped as creative.images[0].url plus creative.targetUrl. A missing
            // key, empty array or null string ends in the catch below, which reports the failure.
            JSONObject creativejson = new JSONObject(mAdData).getJSONObject("creative");
            JSONArray imagesjson = creativejson.getJSONArray("images");
            String url = ((JSONObject)imagesjson.get(0)).getString("url");
            String targetUrl = creativejson.getString("targetUrl");
            backupMaterial.setClickUrl(targetUrl);
            // The download only confirms that the image can be fetched. The decoded bitmap is not
            // stored, only the URL, and AdBackupActivity loads the image again from that URL.
            // These callbacks run after loadRewardVideo has returned, so their failures are
            // reported from onLoadFailed rather than from the catch block.
            Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    backupMaterial.setImageUrl(url);
                    rewardData.setBackupMaterial(backupMaterial);
                    // The response id is the fixed channel name, so every ad from this adapter
                    // reports the same id.
                    rewardData.setRewardVideoResponseId("ljoysad");
                    if (innerAdCallback != null) {
                        innerAdCallback.onLoadSuccess(rewardData);
                    }
                    // With strategy 0 the adapter reports straight to the ad listener; with any
                    // other strategy only innerAdCallback hears the result.
                    if (strategy == 0 && mCmRewardADListener != null) {
                        getRewardCallBack(mCmRewardADListener, rewardData, linkData, AdState.AD_SUCCESS);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // Records an image error that differs from the JSON parse error below, which
                    // keeps the two failure causes apart in LinkData.
                    linkData.getLinkRequest().setRequestError(new TPADError(TPError.AD_BACK_UP_PICTURE_VIDIO_ERROR.getCode(),
                            TPError.AD_BACK_UP_PICTURE_VIDIO_ERROR.getMsg()));
                    if (innerAdCallback != null) {
                        innerAdCallback.onLoadFail();
                    }
                    if (strategy == 0) {
                        getRewardCallBack(mCmRewardADListener, rewardData, linkData, AdState.AD_FAIL);
                    }
                }
            });
        }catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            linkData.getLinkRequest().setRequestError(new TPADError(TPError.AD_BACK_UP_JSON_PARSE_ERROR.getCode(),
                    TPError.AD_BACK_UP_JSON_PARSE_ERROR.getMsg()));
            if (innerAdCallback != null) {
                innerAdCallback.onLoadFail();
            }
            if (strategy == 0) {
                getRewardCallBack(mCmRewardADListener, rewardData, linkData, AdState.AD_FAIL);
            }
        }
    }

}
