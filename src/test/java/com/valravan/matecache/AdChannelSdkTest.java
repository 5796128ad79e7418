package com.valravan.matecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.UnityAds;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.adcallback.InnerAdCallback;
import com.valravan.constant.ADType;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.error.ADError;
import com.valravan.filter.FilterChannel;
import com.valravan.listener.RYRewardADListener;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.plugin.InterRewardModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import sdk.core.base.config.AdConfig;
import sdk.core.manager.config.ConfigManager;
import sdk.core.net.util.DeviceState;
import sdk.core.storage.ExtHelper;
import sdk.internal.channel.ChannelCache;

/** The six networks' reward plug-ins, made and started as AdChannelSdk does, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdChannelSdkTest {
    /**
     * Shared by the load and show listeners, so one list holds their callbacks in the order they
     * came.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Start results by channel, filled through inits::put by the plug-ins' start callback.
     */
    private final Map<String, Boolean> inits = new HashMap<>();
    /**
     * Stages passed to supplementCall by the dispatch callbacks.
     */
    private final List<Integer> stages = new ArrayList<>();
    private Activity activity;
    /**
     * The most recently loaded ad, while videos keeps every loaded ad in load order.
     */
    private RewardVideo loaded;
    private final List<RewardVideo> videos = new ArrayList<>();

    private final RYRewardADListener loadListener = new RYRewardADListener() {
        @Override public void onLoadCached(RewardVideo rewardVideo) { events.add("cached"); }
        @Override public void onSuccess(RewardVideo rewardVideo) { loaded = rewardVideo; videos.add(rewardVideo); events.add("loaded"); }
        @Override public void adError(ADError error) { events.add("error " + error.getErrorCode()); }
    };

    private final RewardVideo.RewardListener showListener = new RewardVideo.RewardListener() {
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onVideoComplete() { events.add("complete"); }
        @Override public void onVideoError() { events.add("video error"); }
        // Includes the verify flag, so networks that report a reward record "reward true".
        @Override public void onRewardVerify(boolean verify, int amount, String name) { events.add("reward " + verify); }
        @Override public void onAdClose() { events.add("close"); }
        @Override public void onAdVideoClick() { events.add("click"); }
    };

    @Before
    public void freshProcess() throws Exception {
        // A real activity is needed, because the plug-ins start and load with it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExtHelper.context = DeviceState.context = activity.getApplicationContext();
        // Each network starts once per process: undo a start made by an earlier test.
        reset(com.valravan.admob.config.InitConfig.class, "minitConfig", null);
        reset(com.valravan.facebook.config.InitConfig.class, "minitConfig", null);
        reset(com.valravan.applovin.InitConfig.class, "initDone", false);
        reset(com.valravan.chartboost.InitConfig.class, "initDone", false);
        reset(com.valravan.unity.InitConfig.class, "initDone", false);
        reset(com.valravan.ironsource.InitConfig.class, "initDone", false);
        // Clearing the singleton and its start flag makes getInstance build a fresh AdChannelSdk
        // that runs init again.
        AdChannelSdk.instance = null;
        AdChannelSdk.isChannelInit = false;
        ChannelCache.rewardModels.clear();
    }

    @After
    public void noFill() {
        RewardedAd.setFill(false);
        MaxRewardedAd.setFill(false);
        RewardedVideoAd.setFill(false);
        Chartboost.setFill(false);
        UnityAds.setFill(false);
        IronSource.setFill(false);
    }

    @Test
    public void admob() {
        network("admob", RewardedAd::setFill, "show", "click", "complete", "reward true", "close");
    }

    @Test
    public void applovin() {
        network("applovin", MaxRewardedAd::setFill, "show", "click", "complete", "reward true", "close");
    }

    @Test
    public void facebook() {
        // Facebook reports no reward callback, so its show sequence has no reward entry; unity
        // below is the same.
        network("facebook", RewardedVideoAd::setFill, "show", "click", "complete", "close");
    }

    @Test
    public void chartboost() {
        network("chartboost", Chartboost::setFill, "show", "click", "complete", "reward true", "close");
    }

    @Test
    public void unity() {
        network("unity", UnityAds::setFill, "show", "click", "complete", "close");
    }

    @Test
    public void ironsource() {
        network("ironsource", IronSource::setFill, "show", "click", "complete", "reward true", "close");
    }

    @Test
    public void initReportsSuccessOnceWhenTheNetworksHaveAnswered() {
        List<Boolean> results = new ArrayList<>();
        // The result is not reported during the call; it arrives only after the main looper runs.
        AdChannelSdk.getInstance().init(activity, new ConfigManager.InitTask.InitCallbackImpl(results::add));
        assertTrue(results.isEmpty());

        idle();
        // Exactly one true is reported once every network has answered, and all six channels are
        // registered.
        assertEquals(List.of(true), results);
        assertTrue(AdChannelSdk.getInstance().channelMap.keySet().containsAll(
                List.of("admob", "applovin", "facebook", "chartboost", "unity", "ironsource")));
    }

    /** Two loaded ads of one network, each given its own listener: showing the first tells only the first's. */
    @Test
    public void eachLoadedAdTellsOnlyItsOwnListener() {
        // Only five networks are covered here, and ironsource's fill is never switched on.
        Map<String, List<String>> expected = new LinkedHashMap<>();
        expected.put("admob", List.of("show", "click", "complete", "reward true", "close"));
        expected.put("applovin", List.of("show", "click", "complete", "reward true", "close"));
        expected.put("facebook", List.of("show", "click", "complete", "close"));
        expected.put("chartboost", List.of("show", "click", "complete", "reward true", "close"));
        expected.put("unity", List.of("show", "click", "complete", "close"));
        RewardedAd.setFill(true);
        MaxRewardedAd.setFill(true);
        RewardedVideoAd.setFill(true);
        Chartboost.setFill(true);
        UnityAds.setFill(true);
        Map<String, List<String>> heard = new LinkedHashMap<>();
        for (String channel : expected.keySet()) {
            InterRewardModel plugin = FilterChannel.getInstance().getRewardPlugin(ADType.AD_TYPE_REWARD, channel);
            plugin.initSDK(activity, inits::put, "", "0", "0", String.valueOf(AdConfig.volume));
            idle();
            // Cleared for each network, so indexes 0 and 1 are this network's two ads, in load
            // order.
            videos.clear();
            plugin.loadRewardVideo(activity, direc(channel, channel + "-a"), dispatch(), null, 0);
            plugin.loadRewardVideo(activity, direc(channel, channel + "-b"), dispatch(), null, 0);
            idle();
            events.clear();
            videos.get(0).setListener(showListener);
            // The second ad's listener writes "other" entries, so any callback sent to the wrong
            // ad shows up in the heard map.
            videos.get(1).setListener(new RewardVideo.RewardListener() {
                @Override public void onAdShow() { events.add("other show"); }
                @Override public void onVideoComplete() { events.add("other complete"); }
                @Override public void onVideoError() { events.add("other video error"); }
                @Override public void onRewardVerify(boolean verify, int amount, String name) { events.add("other reward"); }
                @Override public void onAdClose() { events.add("other close"); }
                @Override public void onAdVideoClick() { events.add("other click"); }
            });
            videos.get(0).show(activity);
            idle();
            heard.put(channel, new ArrayList<>(events));
        }
        assertEquals(expected, heard);
    }

    @Test
    public void aChartboostLoadMadeBeforeItsStartLeavesTheStartReported() {
        InterRewardModel plugin = FilterChannel.getInstance().getRewardPlugin(ADType.AD_TYPE_REWARD, "chartboost");
        plugin.initSDK(activity, inits::put, "", "0", "0", String.valueOf(AdConfig.volume));
        // The load is made right after the start call, before the looper runs, so the start has
        // not answered yet.
        plugin.loadRewardVideo(activity, direc("chartboost"), dispatch(), null, 0);
        idle();
        assertEquals(Map.of("chartboost", true), inits);
        // The early load still ends in the single stage 2 that a no-fill load reports in network,
        // and the start is still reported as true.
        assertEquals(List.of(2), stages);
    }

    @Test
    public void overlappingChartboostLoadsOfTwoLocationsEachGetTheirOwnAd() {
        InterRewardModel plugin = FilterChannel.getInstance().getRewardPlugin(ADType.AD_TYPE_REWARD, "chartboost");
        plugin.initSDK(activity, inits::put, "", "0", "0", String.valueOf(AdConfig.volume));
        idle();
        Chartboost.setFill(true);
        plugin.loadRewardVideo(activity, direc("chartboost", "chartboost-a"), dispatch(), null, 0);
        plugin.loadRewardVideo(activity, direc("chartboost", "chartboost-b"), dispatch(), null, 0);
        idle();
        List<String> ids = new ArrayList<>();
        for (RewardVideo video : videos) {
            ids.add(video.getRewardVideoResponseId());
        }
        // Each overlapping load gets an ad whose response id is the channel, a dollar sign and its
        // own unit, in load order.
        assertEquals(List.of("chartboost$chartboost-a", "chartboost$chartboost-b"), ids);
    }

    @Test
    public void initReportsTheStartOfTheOnlyConfiguredNetwork() {
        List<Boolean> results = new ArrayList<>();
        // With models limited to admob, init waits only for that one network.
        AdChannelSdk.getInstance().models = List.of("admob");
        AdChannelSdk.getInstance().init(activity, new ConfigManager.InitTask.InitCallbackImpl(results::add));
        idle();
        assertEquals(List.of(true), results);
    }

    @Test
    public void initReportsFailureWhenEveryNetworkFailsToStart() {
        List<Boolean> results = new ArrayList<>();
        // Both configured channels are replaced in the cache by plug-ins that report a failed
        // start, so init reports false.
        ChannelCache.rewardModels.put("admob", failsToStart("admob"));
        ChannelCache.rewardModels.put("applovin", failsToStart("applovin"));
        AdChannelSdk.getInstance().models = List.of("admob", "applovin");
        AdChannelSdk.getInstance().init(activity, new ConfigManager.InitTask.InitCallbackImpl(results::add));
        idle();
        assertEquals(List.of(false), results);
    }

    @Test
    public void unityTellsItsListenerThatItFailedToStart() {
        // a game id that is empty once its two-character prefix is dropped
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("unity.sdk.gameID", "u_");
        InterRewardModel plugin = FilterChannel.getInstance().getRewardPlugin(ADType.AD_TYPE_REWARD, "unity");
        plugin.initSDK(activity, inits::put, "", "0", "0", String.valueOf(AdConfig.volume));
        idle();
        // The plug-in reports the failed start to its listener as false.
        assertEquals(Map.of("unity", false), inits);
    }

    @Test
    public void theOlderBackupAdReportsACreativeItCannotRead() {
        InterRewardModel plugin = FilterChannel.getInstance().getRewardPlugin(ADType.AD_TYPE_REWARD, "ljoysad");
        plugin.initSDK(activity, inits::put, "", "0", "0", String.valueOf(AdConfig.volume));
        WarpDirec direc = direc("ljoysad");
        // A creative with an empty image list is given to the older backup plug-in as its extra
        // parameter.
        direc.addExtParmas("ljoysad", "{\"code\":20000,\"creative\":{\"images\":[]}}");
        plugin.loadRewardVideo(activity, direc, dispatch(), null, 0);
        idle();
        // The load listener gets error 30004 and no success.
        assertEquals(List.of("error 30004"), events);
    }

    /** Init, a load that finds no fill, then a test-set fill that is loaded and shown. */
    private void network(String channel, Consumer<Boolean> fill, String... showEvents) {
        InterRewardModel plugin = FilterChannel.getInstance().getRewardPlugin(ADType.AD_TYPE_REWARD, channel);
        // The plug-in does not report its start during the call; the assertion below checks that
        // inits is still empty.
        plugin.initSDK(activity, inits::put, "", "0", "0", String.valueOf(AdConfig.volume));
        assertTrue("answers later, on the main looper", inits.isEmpty());
        idle();
        assertEquals(Map.of(channel, true), inits);

        // Fill is still off here, so this load finds no ad.
        WarpDirec noFill = direc(channel);
        plugin.loadRewardVideo(activity, noFill, dispatch(), null, 0);
        idle();
        // A no-fill load goes to supplementCall with stage 2, sets a request error and tells the
        // load listener nothing.
        assertEquals(List.of(2), stages);
        assertNotNull(noFill.getLinkData().getLinkRequest().getRequestError());
        assertTrue(events.isEmpty());

        fill.accept(true);
        plugin.loadRewardVideo(activity, direc(channel), dispatch(), null, 0);
        idle();
        assertEquals(List.of("loaded"), events);
        // The response id starts with the channel name and a dollar sign.
        assertTrue(loaded.getRewardVideoResponseId().startsWith(channel + "$"));

        // Cleared so that only the show callbacks are compared.
        events.clear();
        loaded.setListener(showListener);
        loaded.show(activity);
        idle();
        assertEquals(List.of(showEvents), events);
    }

    private WarpDirec direc(String channel) {
        return direc(channel, channel + "-unit");
    }

    /**
     * Builds a WarpDirec whose direct result names the channel as buyer and the given unit as
     * buyer position, which selects the network and placement a plug-in loads.
     */
    private WarpDirec direc(String channel, String unit) {
        WarpDirec direc = new WarpDirec("reward-1", "req-" + channel, 1);
        direc.addDirectResult("{\"code\":20000,\"redirect\":{\"buyerCode\":\"" + channel
                + "\",\"buyerPositionCode\":\"" + unit + "\"}}");
        return direc;
    }

    /** A plug-in whose network answers that it did not start. */
    private static InterRewardModel failsToStart(String channel) {
        // Reports the failed start synchronously; loading and setting the callback do nothing.
        return new InterRewardModel() {
            @Override public void initSDK(Context context, OnChannelInitListener listener, String... args) {
                listener.onInitializationComplete(channel, false);
            }
            @Override public void loadRewardVideo(Context context, WarpDirec direc, ABDispatchAdCallback callback, ExpSold sold, int index) { }
            @Override public void setInnerAdCallback(InnerAdCallback<RewardVideo> callback) { }
        };
    }

    private ABDispatchAdCallback<RYRewardADListener> dispatch() {
        // Wraps the shared load listener and records the stage of each supplement call.
        return new ABDispatchAdCallback<RYRewardADListener>(loadListener) {
            @Override
            public void supplementCall(SuppleBean suppleBean, int stage) {
                stages.add(stage);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void reset(Class<?> owner, String field, Object value) throws Exception {
        // Sets a static field by reflection, since passing a null receiver works only for static
        // fields, including non-public ones.
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
