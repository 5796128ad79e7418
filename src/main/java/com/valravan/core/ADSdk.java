package com.valravan.core;

import android.content.Context;

import com.valravan.OnInitCompleteListener;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.adcallback.HandlerAdCallBack;
import com.valravan.constant.ADType;
import com.valravan.constant.AdState;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.AdBuyerInfo;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.error.ADError;
import com.valravan.filter.FilterChannel;
import com.valravan.listener.RYRewardADListener;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.matecache.AdChannelSdk;
import com.valravan.matecache.AdMaterialCached;
import com.valravan.ownassist.data.ADPositionData;
import com.valravan.ownassist.data.ADSchedulerInit;
import com.valravan.plugin.InterRewardModel;
import com.valravan.tpartyutils.error.TPADError;
import com.valravan.tpartyutils.utils.TPUtils;
import com.valravan.tpartyutils.warpnet.wrapper.InternetResult;
import com.valravan.tpartyutils.warpnet.wrapper.NetWrapper;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

import sdk.core.base.config.AdConfig;
import sdk.core.base.config.SdkState;
import sdk.core.cache.CacheManager;
import sdk.core.handler.AdHandler;
import sdk.core.log.LogUtils;
import sdk.core.manager.config.ConfigManager;
import sdk.core.net.RsaKeyCallback;
import sdk.core.net.util.DeviceState;
import sdk.core.net.util.JsonUtils;
import sdk.core.storage.ExtHelper;
import sdk.internal.channel.ChannelCache;

/**
 * The ad SDK's engine: init against the ad server (key exchange, config, init with positions, the
 * reward plug-ins' networks), preload of the flagged positions, and each reward request through
 * the plug-in that the server names, the waterfall over its other buyers and the backup ad.
 */
public class ADSdk {
    /**
     * True only after a successful finishInit has run on MAIN. Preload refuses to start until
     * then.
     */
    public static volatile boolean initialized;
    public static volatile ADSchedulerInit initConfig;
    /** The host's context as given (its activity where it gave one): the reward plug-ins get it. */
    public static Context context;
    private static final AdHandler MAIN = new AdHandler();

    public static void init(Context hostContext, OnInitCompleteListener listener) {
        // Replaced even on a repeated init, so the plug-ins get the newest activity.
        context = hostContext;
        if (initialized) {
            // the host's activity made again in the same process: the SDK has started, so it is not started over
            finishInit(listener, true, "already started");
            return;
        }
        // Helpers that outlive the activity get the application context.
        Context appContext = hostContext.getApplicationContext();
        ExtHelper.context = DeviceState.context = appContext;
        TPUtils.init(appContext);
        DeviceState.init();
        // Clears the key of any earlier attempt, so a stale key is not taken as a fresh success.
        initialized = false;
        SdkState.adEncrypt = null;
        ConfigManager.getInstance(appContext);
        NetWrapper.getRsaPubKey(AdConfig.host, AdConfig.mediaId, new RsaKeyCallback(1));
        // the key exchange reports through SdkState: wait until it is no longer fetching (Thread.sleep:
        // under Robolectric SystemClock.sleep only moves the clock on, so the loop would spin)
        new Thread(() -> {
            while (SdkState.fetching) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread without telling the listener.
                    return;
                }
            }
            // Fetching has ended without a key, so the exchange failed.
            if (SdkState.adEncrypt == null) {
                finishInit(listener, false, "key exchange failed");
                return;
            }
            // The chain runs config, then init config, then the reward networks. Each step starts
            // only after the previous one replied 20000.
            ConfigManager.refresher.refresh(true, new Step(listener, "config") {
                @Override
                void next(String result) {
                    NetWrapper.loadInitConfig(AdConfig.host, new Step(listener, "init") {
                        @Override
                        void next(String result) {
                            // Set before startChannels, so the preload after a successful init can
                            // read the flagged positions.
                            initConfig = JsonUtils.fromJson(ADSchedulerInit.class, result);
                            startChannels(listener);
                        }
                    });
                }
            });
        }, "valravan-init").start();
    }

    /** One step of the init chain: a reply with code 20000 goes on, anything else ends the init. */
    private abstract static class Step implements InternetResult {
        final OnInitCompleteListener listener;
        final String name;

        Step(OnInitCompleteListener listener, String name) {
            this.listener = listener;
            this.name = name;
        }

        abstract void next(String result);

        @Override
        public void requestResult(String result, int code) {
            // 20000 is the server's success code. Any other code ends the init with a failure.
            if (code == 20000) {
                next(result);
            } else {
                finishInit(listener, false, name + " refused: " + code);
            }
        }

        @Override
        public void requestErrorCode(TPADError error) {
            finishInit(listener, false, name + " failed: " + error);
        }
    }

    private static void startChannels(OnInitCompleteListener listener) {
        // The reward networks are started on MAIN, and their result ends the init.
        MAIN.adPost(() -> AdChannelSdk.getInstance().init(context, new ConfigManager.InitTask.InitCallbackImpl(
                isSuccess -> finishInit(listener, isSuccess, "reward networks started: " + isSuccess))));
    }

    private static void finishInit(OnInitCompleteListener listener, boolean isSuccess, String why) {
        LogUtils.info("init " + (isSuccess ? "done" : "failed") + ": " + why);
        // State change, preload and the listener all run on MAIN. The listener hears of success
        // after the preloads have started.
        MAIN.adPost(() -> {
            initialized = isSuccess;
            if (isSuccess) {
                preload();
            }
            if (listener != null) {
                listener.onInitializationComplete(isSuccess);
            }
        });
    }

    /** Loads each position that the init config flags for preload into the ad pool. */
    public static void preload() {
        // Without a config or positions, nothing is preloaded.
        if (initConfig == null || initConfig.configs == null || initConfig.configs.positionIds == null) {
            return;
        }
        for (ADPositionData position : initConfig.configs.positionIds) {
            // A position without its own config is never preloaded.
            if (position.config != null && position.config.isPreloadAd) {
                preload(position.positionId);
            }
        }
    }

    /** Whether the server's init config asks to load the position again after it was shown. */
    public static boolean isCyclicLoad(String positionId) {
        // positionId must not be null. The first matching position decides, and an unknown
        // position gives false.
        if (initConfig != null && initConfig.configs != null && initConfig.configs.positionIds != null) {
            for (ADPositionData position : initConfig.configs.positionIds) {
                if (positionId.equals(position.positionId)) {
                    return position.config != null && position.config.isCyclicLoad;
                }
            }
        }
        return false;
    }

    /** Starts a load whose result goes to the ad pool under the position id, unless one is running. */
    public static void preload(String positionId) {
        // Skips the load when the SDK is not initialized, a load for the position is pending, or a
        // video is already pooled.
        if (!initialized || CacheManager.getInstance().pending.containsValue(positionId)
                || AdMaterialCached.getInstance().rewardHashMap.containsKey(positionId)) {
            return;
        }
        // Pending maps request id to position id, so the running-load check above looks through
        // the values.
        String requestId = UUID.randomUUID().toString();
        CacheManager.getInstance().pending.put(requestId, positionId);
        loadReward(positionId, requestId, new PoolListener());
    }

    /** Requests an ad for the position from the server and hands it to the plug-in it names. */
    public static void loadReward(String positionId, String requestId, RYRewardADListener listener) {
        WarpDirec direc = new WarpDirec(positionId, requestId, 1);
        direc.getLinkData().getLinkConstant().requestKey = requestId;
        direc.getLinkData().getLinkConstant().cacheKey = positionId;
        direc.getSuppleBean().setContext(context);
        Dispatch dispatch = new Dispatch(listener, direc);
        NetWrapper.loadRedicInfo(AdConfig.host, new InternetResult() {
            @Override
            public void requestResult(String result, int code) {
                // With 20000 the first buyer of the reply is tried. Otherwise the failure path
                // runs, which goes to the backup unless the stage is 2.
                if (code == 20000) {
                    direc.addDirectResult(result);
                    dispatch.load(direc.getDirectBean().getBuyerCode());
                } else {
                    dispatch.supplementCall(direc.getSuppleBean(), direc.getSuppleBean().getCurrentStage());
                }
            }

            @Override
            public void requestErrorCode(TPADError error) {
                // The error is kept on the request so it is reported with the failure.
                direc.getLinkData().getLinkRequest().setRequestError(error);
                dispatch.supplementCall(direc.getSuppleBean(), direc.getSuppleBean().getCurrentStage());
            }
        }, requestId, positionId, 0);
    }

    /** The reward plug-in of the channel, made once. */
    public static InterRewardModel rewardModel(String channel) {
        // A null channel gives null, which load handles as a missing plug-in.
        if (channel == null) {
            return null;
        }
        // Plug-ins are cached per channel. A channel without one is not cached, so it is looked up
        // again each time.
        InterRewardModel model = ChannelCache.rewardModels.get(channel);
        if (model == null) {
            model = FilterChannel.getInstance().getRewardPlugin(ADType.AD_TYPE_REWARD, channel);
            if (model != null) {
                ChannelCache.rewardModels.put(channel, model);
            }
        }
        return model;
    }

    /**
     * The dispatch callback of one request: a plug-in's failure at stage 2 moves to the next buyer
     * that the server named (the waterfall), then to the backup ad, then the failure is reported.
     */
    public static class Dispatch extends ABDispatchAdCallback<RYRewardADListener> {
        final WarpDirec direc;
        /**
         * Starts at 1, so the waterfall begins at the second buyer in the list.
         */
        int nextBuyer = 1;
        /**
         * The backup ad is asked for at most once per request.
         */
        boolean backupTried;

        public Dispatch(RYRewardADListener listener, WarpDirec direc) {
            super(listener);
            this.direc = direc;
        }

        void load(String channel) {
            InterRewardModel model = rewardModel(channel);
            // A buyer without a plug-in is handled like a plug-in failure, so the waterfall moves
            // on.
            if (model == null) {
                LogUtils.info("no plug-in for buyer " + channel);
                supplementCall(direc.getSuppleBean(), direc.getSuppleBean().getCurrentStage());
                return;
            }
            // The plug-in loads on MAIN, asking for one ad.
            MAIN.adPost(() -> model.loadRewardVideo(context, direc, this, new ExpSold.Builder().setAdCount(1).build(), 0));
        }

        @Override
        public void supplementCall(SuppleBean suppleBean, int stage) {
            suppleBean.grandTotal();
            List<AdBuyerInfo> buyers = direc.directBean == null ? null : direc.directBean.getBuyers();
            // The stage parameter is not read; the bean's current stage decides. With three
            // buyers, failures go to buyers 1 and 2, then to the backup, then to the failure
            // report.
            if (suppleBean.getCurrentStage() == 2 && buyers != null && nextBuyer < buyers.size()) {
                AdBuyerInfo buyer = buyers.get(nextBuyer++);
                direc.createDirectBeanWaterfall(direc.directBean, buyer);
                direc.directBean.setBuyerPositionCode(buyer.getBuyerPositionCode());
                load(buyer.getBuyerCode());
            } else if (!backupTried) {
                backupTried = true;
                // Stage 4 keeps later failures out of the waterfall. After the backup fails, the
                // next call reports the failure.
                suppleBean.setCurrentStage(4);
                backup();
            } else {
                // Reached only after the backup was tried. The listener gets a failure with no
                // video.
                HandlerAdCallBack.getInstance().rewardAdCallBack(getAdlistener(), null, direc.getLinkData(), AdState.AD_FAIL);
            }
        }

        /** Asks the server for the backup creative and hands it to the backup plug-in it names. */
        void backup() {
            NetWrapper.loadRedicInfo(AdConfig.host, new InternetResult() {
                @Override
                public void requestResult(String result, int code) {
                    String channel = null;
                    if (code == 20000) {
                        try {
                            // A creative without buyerCode goes to "ljoyads". A reply without
                            // "creative" throws and counts as a failed backup.
                            channel = new JSONObject(result).getJSONObject("creative").optString("buyerCode", "ljoyads");
                            direc.addCreativeResult(result);
                            direc.addExtParmas(channel, result);
                        } catch (Exception e) {
                            channel = null;
                        }
                    }
                    if (channel == null) {
                        // Since backupTried is already true, this reports the failure.
                        supplementCall(direc.getSuppleBean(), 4);
                    } else {
                        load(channel);
                    }
                }

                @Override
                public void requestErrorCode(TPADError error) {
                    direc.getLinkData().getLinkRequest().setRequestError(error);
                    supplementCall(direc.getSuppleBean(), 4);
                }
            }, direc.getSuppleBean().getRequestId(), direc.getPostionId(), 3);
        }
    }

    /** The listener of a preload: its results go to the ad pool, so it is told nothing. */
    static class PoolListener implements RYRewardADListener {
        @Override
        public void onLoadCached(RewardVideo rewardVideo) {
        }

        @Override
        public void onSuccess(RewardVideo obj) {
        }

        @Override
        public void adError(ADError error) {
            LogUtils.info("preload failed: " + error);
        }
    }
}
