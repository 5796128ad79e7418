/*
 * Wraps a fallback ad's material as a RewardVideo and displays it by launching AdBackupActivity.
 * show registers the reward listener under key 4 and this object under the activity's event key in
 * CallbackCenter, then passes the material and the current orientation through the Intent. Events
 * that come back through onEventTriggered are forwarded to the same listener together with the
 * request's linkData. While no material is set, show does nothing.
 */
package com.valravan.ljoyads.reward;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.valravan.adcallback.HandlerAdCallBack;
import com.valravan.constant.AdState;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.ljoyads.config.BackupMaterial;
import com.valravan.ljoyads.config.CallbackCenter;
import com.valravan.ljoyads.view.AdBackupActivity;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;
import com.valravan.tpartyutils.utils.LifeCycleUtils;
import com.valravan.tpartyutils.utils.inter.InterLifeCycle;

/**
 * 兜底视频 内部 实体
 */
public class RewardData implements RewardVideo, AdBackupActivity.UserActionEventCallback {
    public RewardListener mRewardListener;
    public String mResponseId;
    public LinkData linkData;
    public BackupMaterial mBackupMaterial;

    public RewardData(LinkData linkData) {
        this.linkData = linkData;
    }

    public void setBackupMaterial(BackupMaterial backupMaterial) {
        mBackupMaterial = backupMaterial;
    }

    @Override
    public void show(Activity activity) {
        try {
            if (mBackupMaterial != null) {
                // The map stores the listener that is current at this moment, so a later
                // setListener call changes only the field and not this entry.
                CallbackCenter.INSTANCE.add(4, mRewardListener);
                CallbackCenter.INSTANCE.add(AdBackupActivity.AD_EVENT_CALLBACK_KEY, this);
                int orientation = activity.getResources().getConfiguration().orientation;
                Intent intent= new Intent(activity, AdBackupActivity.class);
                intent.putExtra("data",mBackupMaterial);
                intent.putExtra("orientation",orientation);
                activity.startActivity(intent);
                // When the calling AppCompatActivity is destroyed, the material is cleared, so any
                // later show call does nothing.
                if (activity instanceof AppCompatActivity) {
                    ((AppCompatActivity)activity).getLifecycle().addObserver(new LifeCycleUtils(new InterLifeCycle() {
                        @Override
                        public void onResume() {

                        }

                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onDestroy() {
                            mBackupMaterial = null;
                        }
                    }));
                }
            }
        } catch (Exception e) {
            Log.e("devsdk", "自渲染视频跳转素材页面错误"+e.getMessage());
        }
    }

    @Override
    public String getRewardVideoResponseId() {
        // Never returns null: a null or empty id comes back as an empty string.
        if (!TextUtils.isEmpty(mResponseId)){
            return mResponseId;
        }else {
            return "";
        }
    }

    @Override
    public void setListener(RewardListener listener) {
        mRewardListener = listener;
    }

    @Override
    public void setRewardVideoResponseId(String responseId) {
        mResponseId = responseId;
    }


    @Override
    public void onEventTriggered(int eventType) {
        // The log labels any eventType other than AD_EXPOSURE as a click, but every type is
        // forwarded unchanged.
        Log.d("ljoysad", "兜底广告触发了" + ((eventType == AdState.AD_EXPOSURE) ? "曝光事件" : "点击事件"));
        HandlerAdCallBack.getInstance().rewardStatusAdCallBack(mRewardListener, linkData, eventType);
    }
}
