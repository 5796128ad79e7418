package com.valravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravan.core.ADSdk;
import com.valravan.databean.ExpInitParams;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.ljoyads.R;
import com.valravan.ljoyads.view.AdBackupActivity;
import com.valravan.matecache.AdChannelSdk;
import com.valravan.matecache.AdMaterialCached;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.dalvaria.adserver.AdServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sdk.core.base.config.AdConfig;
import sdk.core.cache.CacheManager;
import sdk.core.storage.ExtHelper;
import sdk.internal.channel.ChannelCache;

@RunWith(RobolectricTestRunner.class)
public class VALRAVANTest {
    private static final String POSITION = AdServer.REWARD_POSITION;
    private AdServer server;
    /**
     * Names appended by the show listener below, one per callback, so each test can assert the
     * exact sequence.
     */
    private final List<String> events = new ArrayList<>();

    private final RewardVideo.RewardListener listener = new RewardVideo.RewardListener() {
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onVideoComplete() { events.add("complete"); }
        @Override public void onVideoError() { events.add("error"); }
        @Override public void onRewardVerify(boolean verify, int amount, String name) { events.add("reward"); }
        @Override public void onAdClose() { events.add("close"); }
        @Override public void onAdVideoClick() { events.add("click"); }
    };

    @Before
    public void startServer() throws Exception {
        // one process runs every test: start the SDK afresh
        ADSdk.initialized = false;
        AdChannelSdk.instance = null;
        AdChannelSdk.isChannelInit = false;
        ChannelCache.rewardModels.clear();
        com.valravan.ljoyads.config.InitConfig.minitConfig = null;
        com.valravan.ljoysad.config.InitConfig.minitConfig = null;
        AdMaterialCached.getInstance().onDestroy();
        CacheManager.getInstance().pending.clear();
        ExtHelper.cacheRef = null;
        server = new AdServer(0);
        // Every SDK request goes to this test's own server, so request lists never mix between
        // tests.
        AdConfig.host = server.url();
        AdConfig.mediaId = "dalvaria-media";
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Runs VALRAVAN.init with a fresh activity and returns the callback's result. It returns null
     * if no answer came within the wait, because await gives up silently.
     */
    private Boolean init() throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        VALRAVAN.init(new ExpInitParams.Builder().application(RuntimeEnvironment.getApplication())
                .activity(Robolectric.buildActivity(Activity.class).setup().get())
                .channelId("store").mediaUid("player-1").serverId("s1").build(), result::set);
        LocalServer.await(() -> result.get() != null);
        return result.get();
    }

    /**
     * The assertion is needed because await does not fail when it times out.
     */
    private void awaitCached() throws InterruptedException {
        LocalServer.await(() -> VALRAVAN.isRewardVideoAdCached(POSITION));
        assertTrue(VALRAVAN.isRewardVideoAdCached(POSITION));
    }

    @Test
    public void initPreloadsTheRewardPositionThroughTheWaterfallIntoTheBackupAd() throws Exception {
        assertTrue(init());
        awaitCached();

        List<String> calls = new ArrayList<>();
        for (String request : server.requests) {
            // Query strings are stripped, so only the request paths are compared.
            calls.add(request.replaceAll("\\?.*", ""));
        }
        // The first four requests come in a fixed order: timestamp, config, init and the ad
        // request. The backup call and its creative image follow later.
        assertEquals(List.of("/s/ts", "/s/cfg", "/s/init", "/s/req"), calls.subList(0, 4));
        assertTrue(calls.indexOf("/s/backup") > 3);
        assertTrue(calls.indexOf("/creative/backup.png") > calls.indexOf("/s/backup"));
        com.valravan.ljoyads.reward.RewardData backup =
                (com.valravan.ljoyads.reward.RewardData) AdMaterialCached.getInstance().rewardHashMap.get(POSITION);
        // the waterfall asked both buyers that the server named (one supplement each) before the backup ad
        assertEquals(AdServer.BUYERS.length, backup.linkData.getLinkRequest().getRequestSuppCount());
    }

    @Test
    public void initFailsWhenTheServerIsDown() throws Exception {
        // With the server closed before init, the init fails and nothing gets cached.
        server.close();
        assertFalse(init());
        assertFalse(VALRAVAN.isRewardVideoAdCached(POSITION));
    }

    @Test
    public void aRefusedKeyExchangeFailsTheInitAndALaterInitRunsAgain() throws Exception {
        AdConfig.host = server.url() + "/gone"; // the stand-in answers an empty page there
        // Comparing with Boolean.FALSE rather than asserting false tells a failure apart from a
        // null timeout.
        assertEquals(Boolean.FALSE, init());
        AdConfig.host = server.url();
        // Once the host is restored, a second init runs the full sequence again and succeeds, so a
        // failed init does not leave the SDK stuck.
        assertEquals(Boolean.TRUE, init());
    }

    @Test
    public void anInitAfterASuccessfulOneReportsSuccessWithoutStartingOver() throws Exception {
        assertTrue(init());
        assertEquals(Boolean.TRUE, init());
        // Only one /s/ts request was made, so the second init answered from the finished first
        // one.
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/s/ts")).count());
        awaitCached();
    }

    @Test
    public void aPositionTheServerDoesNotKnowIsNeverCached() throws Exception {
        assertTrue(init());
        assertFalse(VALRAVAN.isRewardVideoAdCached("unknown-position"));
        // Waits until the preload has requested the backup and nothing is pending, so the absence
        // checked next is final rather than a load still in flight.
        LocalServer.await(() -> server.requests.stream().anyMatch(r -> r.startsWith("/s/backup"))
                && CacheManager.getInstance().pending.isEmpty());
        assertFalse(AdMaterialCached.getInstance().rewardHashMap.containsKey("unknown-position"));
    }

    @Test
    public void showOpensTheBackupAdWithItsCountdownClickCloseAndTracking() throws Exception {
        assertTrue(init());
        awaitCached();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // The show starts AdBackupActivity through the host, and the test then builds that
        // activity from the recorded intent.
        VALRAVAN.showRewardVideoAd(host, POSITION, listener);
        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(AdBackupActivity.class.getName(), shown.getComponent().getClassName());
        ActivityController<AdBackupActivity> controller = Robolectric.buildActivity(AdBackupActivity.class, shown).setup();
        AdBackupActivity ad = controller.get();
        ImageView content = ad.findViewById(R.id.iv_ad_content);
        TextView countdown = ad.findViewById(R.id.tv_countdown_timer);
        // The countdown starts at five seconds, but a tick may already have run during setup, so
        // either 5s or 4s is accepted.
        assertTrue(List.of("5s", "4s").contains(countdown.getText().toString()));
        // Waits for both the decoded creative and the impression tracking request.
        LocalServer.await(() -> content.getDrawable() != null && server.requests.stream().anyMatch(r -> r.startsWith("/t/imp")));
        assertNotNull(content.getDrawable());
        // The close button stays hidden while the countdown runs.
        assertEquals(View.GONE, ad.findViewById(R.id.iv_ad_close).getVisibility());

        // A click on the creative opens the landing URL in a view intent.
        content.performClick();
        Intent opened = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.url() + "/landing", opened.getDataString());
        // Two more seconds bring the countdown to 3s or 2s, depending on the starting value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(List.of("3s", "2s").contains(countdown.getText().toString()));
        // After three more seconds the countdown has ended and the close button is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.iv_ad_close).getVisibility());
        ad.findViewById(R.id.iv_ad_close).performClick();
        assertTrue(ad.isFinishing());
        LocalServer.await(() -> server.requests.stream().anyMatch(r -> r.startsWith("/t/clk"))
                && server.requests.stream().filter(r -> r.startsWith("/s/log")).count() >= 3);

        // The listener heard show, click, complete and close in that order, with no reward or
        // error callback.
        assertEquals(List.of("show", "click", "complete", "close"), events);
        // the load's access log, the exposure logs of the show and the click (and the reload's)
        assertTrue(server.requests.stream().filter(r -> r.startsWith("/s/log")).count() >= 3);
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/t/clk?kind=backup")));
        // let the reload that the show started end here, so none of it reaches the next test's server
        awaitCached();
    }

    @Test
    public void skipClosesTheBackupAdAndAShownPositionIsLoadedAgain() throws Exception {
        assertTrue(init());
        awaitCached();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VALRAVAN.showRewardVideoAd(host, POSITION, listener);
        AdBackupActivity ad = Robolectric.buildActivity(AdBackupActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals(View.VISIBLE, ad.findViewById(R.id.tv_jump).getVisibility());
        ad.findViewById(R.id.tv_jump).performClick();

        assertTrue(ad.isFinishing());
        assertEquals(List.of("show", "close"), events);
        // The position is cached again after the show, so a shown position is reloaded.
        awaitCached();
    }
}
