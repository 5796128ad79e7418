/*
 * Initializes the reward-video plugin of each channel listed by DeviceState.loadModels, reusing
 * plugins cached in ChannelCache.rewardModels or obtaining them from FilterChannel. Each plugin
 * reports back through OnChannelInitListener, and the results accumulate in channelMap. A combined
 * result is then passed to the ChannelInitListener given to init. The reward time and skip flag
 * from ConfigManager.scheduler are passed to each plugin along with the volume setting.
 */
package com.valravan.matecache;

import sdk.core.base.config.AdConfig;
import sdk.core.log.LogUtils;
import sdk.internal.channel.ChannelCache;
import sdk.internal.channel.ChannelInitListener;
import sdk.core.manager.config.ConfigManager;
import sdk.core.storage.ExtHelper;
import sdk.core.net.util.DeviceState;

import android.content.Context;
import android.text.TextUtils;

import com.valravan.constant.ADType;
import com.valravan.core.ADSdk;
import com.valravan.filter.FilterChannel;
import com.valravan.ownassist.data.ADScheduler;
import com.valravan.plugin.InterRewardModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdChannelSdk {

    public volatile static AdChannelSdk instance;
    public List<Boolean> inits = new ArrayList<>();
    public Map<String,Boolean> channelMap = ExtHelper.newChannelMap();
    public List<String> models = DeviceState.loadModels();
    public ChannelInitListener mOnChannelInitListener;
    /**
     * Static, so once a combined result has been reported, no later callback from this or a new
     * instance reports again.
     */
    public static boolean isChannelInit = false;

    public static AdChannelSdk getInstance() {
        if (instance == null) {
            // Double-checked singleton that locks on ChannelCache.class; the volatile field makes
            // the constructed instance visible to other threads.
            synchronized (ChannelCache.class) {
                if (instance == null) {
                    instance = new AdChannelSdk();
                }
            }
        }
        return instance;
    }

    public void init(Context context,ChannelInitListener listener){
        this.mOnChannelInitListener = listener;
        // With a null or empty model list, no plugin is started and the listener is never called.
        if (models != null && models.size() > 0){
            for (String channel : models){
                rewardFilterChannel(context,channel);
            }
        }
    }

    /**
     * 初始化对应的渠道
     *  渠道视频插件
     */
    public void rewardFilterChannel(Context context,String channel){
        InterRewardModel interRewardModel = null;
        if (ChannelCache.rewardModels != null &&!TextUtils.isEmpty(channel) && ChannelCache.rewardModels.containsKey(channel)){
            interRewardModel = ChannelCache.rewardModels.get(channel);
        }
        // A plugin found in the cache is reused, and a newly obtained one is cached under its
        // channel name for later calls.
        if (interRewardModel == null){
            interRewardModel = FilterChannel.getInstance().getRewardPlugin(ADType.AD_TYPE_REWARD, channel);
            if (interRewardModel != null){
                ChannelCache.rewardModels.put(channel,interRewardModel);
            }
        }
        if (interRewardModel == null){
            //控制台log
            LogUtils.log("获取插件类型 interRewardModel 不存在, 请检查渠道配置信息");
            // A missing plugin reports failure at once for that channel, without checking or
            // setting isChannelInit, and that channel's initialization is skipped.
            ADSdk.initialized = false;
            // 通知初始化结果的回调
            if (mOnChannelInitListener != null) {
                mOnChannelInitListener.onInitResult(ADSdk.initialized);
            }
            return;
        }
        String rewardId="";
        int rewardTime = 0;
        boolean rewardClose = false;
        ADScheduler config = ConfigManager.scheduler;
        // Without a scheduler, the plugin gets a reward time of 0 and a skip flag of "0".
        if (config != null){
            rewardTime = config.getConfig().getRewardAdTime();
            rewardClose = ConfigManager.scheduler.getConfig().isSkipRewardAd();
        }
        //控制台log
        LogUtils.log("初始化对应的渠道" + channel);
        interRewardModel.initSDK(context, new OnChannelInitListener() {
            @Override
            public void onInitializationComplete(String channel,boolean isSuccess) {
                LogUtils.log( "渠道初始化成功回调===channel:"+channel+"成功:"+isSuccess);
                channelMap.put(channel,isSuccess);
                // The result is reported once: success as soon as a channel has started, failure once
                // every configured channel has answered and none started; isChannelInit is static so
                // it persists across instances.
                if (!isChannelInit){
                    // Example with three models: the first success reports true at once. If all
                    // three fail, the third answer brings the map size to 3 and false is reported.
                    // Map keys are the reported channel names, so repeated answers for one channel
                    // count only once.
                    if (channelMap != null && (isSuccess || channelMap.size() >= models.size()) && mOnChannelInitListener != null) {
                        isChannelInit = true;
                        mOnChannelInitListener.onInitResult(channelMap.containsValue(true));
                    }
                }
            }
        },rewardId,String.valueOf(rewardTime),rewardClose?"1":"0",String.valueOf(AdConfig.volume));
    }
}
