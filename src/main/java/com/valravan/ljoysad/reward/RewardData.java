/*
 * Represents a loaded fallback reward ad as the framework sees it. PluginReward fills it with
 * LinkData, the BackupMaterial and a response id, and the host later sets a listener and calls
 * show. show passes the listener to AdBackupActivity through CallbackCenter under key 4, passes
 * the material through the Intent extra "data", and then starts that activity.
 */
package com.valravan.ljoysad.reward;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.valravan.listener.obj.RewardVideo;
import com.valravan.ljoysad.config.BackupMaterial;
import com.valravan.ljoysad.config.CallbackCenter;
import com.valravan.ljoysad.view.AdBackupActivity;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;
import com.valravan.tpartyutils.utils.LifeCycleUtils;
import com.valravan.tpartyutils.utils.inter.InterLifeCycle;

public class RewardData implements RewardVideo {

    public RewardListener mRewardListener;

    public LinkData linkData;

    public BackupMaterial mBackupMaterial;

    /**
     * Stays empty until PluginReward sets it after the image loads.
     */
    public String mResponseId = "";

    @Override
    public String getRewardVideoResponseId() {
        return mResponseId;
    }

    @Override
    public void setRewardVideoResponseId(String responseId) {
        mResponseId = responseId;
    }

    public RewardData(LinkData linkData) {
        this.linkData = linkData;
    }

    public void setBackupMaterial(BackupMaterial backupMaterial) {
        this.mBackupMaterial = backupMaterial;
    }

    @Override
    public void setListener(RewardListener listener) {
        this.mRewardListener = listener;
    }


    @Override
    public void show(Activity context) {
        try{
            // Without material, nothing happens: there is no launch and no listener call.
            if(mBackupMaterial != null){
                // Must be stored before startActivity, because AdBackupActivity reads key 4 during
                // onCreate and removes it in onDestroy.
                CallbackCenter.INSTANCE.add(4, mRewardListener);
                Intent intent = new Intent(context, AdBackupActivity.class);
                intent.putExtra("data", mBackupMaterial);
                context.startActivity(intent);
                // When the hosting activity is an AppCompatActivity, its destruction clears the
                // material, so a later show on this object does nothing. Other Activity types keep
                // the material.
                if (context instanceof AppCompatActivity){
                    ((AppCompatActivity)context).getLifecycle().addObserver(new LifeCycleUtils(new InterLifeCycle(){
                        @Override
                        public void onResume() {}

                        @Override
                        public void onPause() {}

                        @Override
                        public void onDestroy() {
                            mBackupMaterial = null;
                        }
                    }));
                }
            }
        }catch(Exception e){
            Log.e("devsdk", "自渲染视频跳转素材页面错误" + e.getMessage());
        }
    }
}
