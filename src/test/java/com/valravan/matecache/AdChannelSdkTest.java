package com.valravan.matecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.UnityAds;
import com.valravan.adcallback.ABDispatchAdCallback;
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
    private final List<String> events = new ArrayList<>();
    private final Map<String, Boolean> inits = new HashMap<>();
    private final List<Integer> stages = new ArrayList<>();
    private Activity activity;
    private RewardVideo loaded;

    private final RYRewardADListener loadListener = new RYRewardADListener() {
        @Override public void onLoadCached(RewardVideo rewardVideo) { events.add("cached"); }
        @Override public void onSuccess(RewardVideo rewardVideo) { loaded = rewardVideo; events.add("loaded"); }
        @Override public void adError(ADError error) { events.add("error " + error.getErrorCode()); }
    };

    private final RewardVideo.RewardListener showListener = new RewardVideo.RewardListener() {
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onVideoComplete() { events.add("complete"); }
        @Override public void onVideoError() { events.add("video error"); }
        @Override public void onRewardVerify(boolean verify, int amount, String name) { events.add("reward " + verify); }
        @Override public void onAdClose() { events.add("close"); }
        @Override public void onAdVideoClick() { events.add("click"); }
    };

    @Before
    public void freshProcess() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExtHelper.context = DeviceState.context = activity.getApplicationContext();
        // Each network starts once per process: undo a start made by an earlier test.
        reset(com.valravan.admob.config.InitConfig.class, "minitConfig", null);
        reset(com.valravan.facebook.config.InitConfig.class, "minitConfig", null);
        reset(com.valravan.applovin.InitConfig.class, "initDone", false);
        reset(com.valravan.chartboost.InitConfig.class, "initDone", false);
        reset(com.valravan.unity.InitConfig.class, "initDone", false);
        reset(com.valravan.ironsource.InitConfig.class, "initDone", false);
        AdChannelSdk.instance = null;
        AdChannelSdk.isChannleInit = false;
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
        AdChannelSdk.getInstance().init(activity, new ConfigManager.InitTask.InitCallbackImpl(results::add));
        assertTrue(results.isEmpty());

        idle();
        assertEquals(List.of(true), results);
        assertTrue(AdChannelSdk.getInstance().channelMap.keySet().containsAll(
                List.of("admob", "applovin", "facebook", "chartboost", "unity", "ironsource")));
    }

    /** Init, a load that finds no fill, then a test-set fill that is loaded and shown. */
    private void network(String channel, Consumer<Boolean> fill, String... showEvents) {
        InterRewardModel plugin = FilterChannel.getInstance().getRewardPlugin(4, channel);
        plugin.initSDK(activity, inits::put, "", "0", "0", String.valueOf(AdConfig.version));
        assertTrue("answers later, on the main looper", inits.isEmpty());
        idle();
        assertEquals(Map.of(channel, true), inits);

        WarpDirec noFill = direc(channel);
        plugin.loadRewardVideo(activity, noFill, dispatch(), null, 0);
        idle();
        assertEquals(List.of(2), stages);
        assertNotNull(noFill.getLinkData().getLinkRequest().getRequestError());
        assertTrue(events.isEmpty());

        fill.accept(true);
        plugin.loadRewardVideo(activity, direc(channel), dispatch(), null, 0);
        idle();
        assertEquals(List.of("loaded"), events);
        assertTrue(loaded.getRewardVideoResponseId().startsWith(channel + "$"));

        events.clear();
        loaded.setListener(showListener);
        loaded.show(activity);
        idle();
        assertEquals(List.of(showEvents), events);
    }

    private WarpDirec direc(String channel) {
        WarpDirec direc = new WarpDirec("reward-1", "req-" + channel, 1);
        direc.addDirectResult("{\"code\":20000,\"redirect\":{\"buyerCode\":\"" + channel
                + "\",\"buyerPositionCode\":\"" + channel + "-unit\"}}");
        return direc;
    }

    private ABDispatchAdCallback<RYRewardADListener> dispatch() {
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
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
