/*
 * Drives the rewarded-video flow end to end. Each test starts an AdServer, points the SDK at it
 * through the "valravan.host" system property, builds IF, and reads what the manager reports
 * through GameEngine.adsReports. Before each test the singleton manager is nulled by reflection,
 * the cached material is destroyed and pending loads are cleared, so no state from an earlier test
 * decides the outcome. The tests cover a cached load followed by a show, loads made before the ad
 * is cached, and the retry budget that pauses reloading.
 */
package com.welderex.of.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.valravan.LocalServer;
import com.valravan.VALRAVAN;
import com.valravan.ljoyads.R;
import com.valravan.ljoyads.view.AdBackupActivity;
import com.valravan.matecache.AdMaterialCached;

import org.dalvaria.IF.IF;
import org.dalvaria.adserver.AdServer;
import org.dalvaria.engine.GameEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import sdk.core.cache.CacheManager;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

// A sandbox of its own (its config differs from the other tests'), so the ad SDK starts afresh.
@Config(instrumentedPackages = "com.welderex.of.ads")
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoAdManagerTest {
	/**
	 * The ad type value that the static manager entry points take for rewarded full-screen video.
	 */
	private static final int REWARD = AdsType.ADS_FULLSREEN_REWARD.getValue();
	private AdServer server;
	private IF game;

	@Before
	public void startTheAdServer() throws Exception {
		// The device clock reads the wall time, as on a phone.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// Nulling the singleton makes the manager be built afresh for each test.
		ReflectionHelpers.setStaticField(RewardedVideoAdManager.class, "_instance", null);
		AdMaterialCached.getInstance().onDestroy();
		// A load an earlier test left running would keep the SDK from loading the position again.
		CacheManager.getInstance().pending.clear();
		// Port 0 lets the server pick a free port, and its url is published as the host property
		// before the game starts.
		server = new AdServer(0);
		System.setProperty("valravan.host", server.url());
	}

	@After
	public void stopTheAdServer() {
		server.close();
		// Clearing the property keeps a later test from reaching this closed server.
		System.clearProperty("valravan.host");
	}

	private void startTheGame() throws Exception {
		game = Robolectric.buildActivity(IF.class).setup().get();
		// Waiting for the render thread and then clearing adsReports drops the reports made during
		// startup, so each test counts only its own.
		GameEngine.waitIdle();
		GameEngine.adsReports.clear();
	}

	/** The reports the game got, as info codes, once the render thread ran what was queued. */
	private static List<Integer> reports() throws InterruptedException {
		GameEngine.waitIdle();
		// respone is the record accessor used as it stands.
		return GameEngine.adsReports.stream().map(GameEngine.AdsReport::respone).collect(Collectors.toList());
	}

	private static List<String> reloadCounts() throws InterruptedException {
		GameEngine.waitIdle();
		// Keeps only the retry messages, whose number shows how many load attempts the manager
		// made in the current cycle.
		return GameEngine.adsReports.stream().map(GameEngine.AdsReport::msg).filter(msg -> msg.contains("ReloadCount"))
				.collect(Collectors.toList());
	}

	private static int info(AdsBase.AdsInfoType type) {
		return type.getValue();
	}

	@Test
	public void loadReportsTheCachedAdAndOpenShowsItThenLoadsAgain() throws Exception {
		startTheGame();
		// Waits until the SDK has cached the ad for the reward position, so the load below finds
		// it ready at once.
		LocalServer.await(() -> VALRAVAN.isRewardVideoAdCached(AdServer.REWARD_POSITION));

		RewardedVideoAdManager.static_load(REWARD);
		assertTrue(RewardedVideoAdManager.static_adsReady(REWARD));
		assertEquals(List.of(info(AdsBase.AdsInfoType.LOG_LOADED)), reports());
		// The loaded report is delivered on the thread named GLThread.
		assertEquals("GLThread", GameEngine.adsReports.get(0).thread());

		GameEngine.adsReports.clear();
		assertTrue(RewardedVideoAdManager.static_openAds(REWARD));
		// The open call only fires an intent, so the test builds AdBackupActivity from it, clicks
		// the content, lets five seconds of main-looper time pass, then closes the ad.
		Intent shown = shadowOf(game).getNextStartedActivity();
		AdBackupActivity ad = Robolectric.buildActivity(AdBackupActivity.class, shown).setup().get();
		ad.findViewById(R.id.iv_ad_content).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		ad.findViewById(R.id.iv_ad_close).performClick();
		assertEquals(List.of(info(AdsBase.AdsInfoType.LOG_Display), info(AdsBase.AdsInfoType.LOG_Click),
				info(AdsBase.AdsInfoType.LOG_VIDEO_Reward), info(AdsBase.AdsInfoType.LOG_Dismiss)), reports());

		// The dismissed ad is used: a new load cycle asks the SDK again, which loads the position anew.
		LocalServer.await(() -> GameEngine.adsReports.size() > 4);
		// Either the new load finds an ad already cached and reports loaded, or it finds none yet
		// and reports its first retry; both orders are accepted.
		assertTrue(reports().get(4) == info(AdsBase.AdsInfoType.LOG_LOADED)
				|| reloadCounts().equals(List.of("AdsModReward Video ReloadCount: 1")));
		LocalServer.await(() -> VALRAVAN.isRewardVideoAdCached(AdServer.REWARD_POSITION));
		assertTrue(RewardedVideoAdManager.static_adsReady(REWARD));
	}

	@Test
	public void aLoadBeforeTheAdIsCachedReportsItsRetryOnTheRenderThread() throws Exception {
		startTheGame();

		GameEngine.loadRewardedVideo();
		GameEngine.waitIdle();
		// Runs what the load posted to the main looper, so that its retry report is made.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("AdsModReward Video ReloadCount: 1"), reloadCounts());
		// Every report, the retry included, is delivered on GLThread, two reports in all.
		assertEquals(List.of("GLThread", "GLThread"),
				GameEngine.adsReports.stream().map(GameEngine.AdsReport::thread).collect(Collectors.toList()));
	}

	@Test
	public void aLoadBeforeTheAdIsCachedAsksAgainAndReportsTheAdOnceCached() throws Exception {
		startTheGame();

		GameEngine.loadRewardedVideo();
		GameEngine.waitIdle();
		shadowOf(Looper.getMainLooper()).idle();
		LocalServer.await(() -> VALRAVAN.isRewardVideoAdCached(AdServer.REWARD_POSITION));
		// Advancing thirty seconds of looper time lets the pending retry run after the ad is
		// cached, and that retry reports loaded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(reports().contains(info(AdsBase.AdsInfoType.LOG_LOADED)));
	}

	@Test
	public void withNothingCachedOpenStartsALoadWhoseRetryBudgetEndsTheCycleForFiveMinutes() throws Exception {
		// Closing the server before the game starts means no ad can be cached, so every load
		// attempt fails and retries.
		server.close();
		startTheGame();

		assertFalse(RewardedVideoAdManager.static_openAds(REWARD));
		assertEquals(List.of("AdsModReward Video ReloadCount: 1", "AdsModReward Video ReloadCount: 2"), reloadCounts());
		// The open produced four reports: the two retry messages plus two others.
		assertEquals(4, reports().size());

		// A load is running: neither another open nor a reload starts one.
		assertFalse(RewardedVideoAdManager.static_openAds(REWARD));
		RewardedVideoAdManager.static_tryReloadAds(REWARD);
		// While the load runs, neither call adds a report, so the count stays at four.
		assertEquals(4, reports().size());

		// Requests 3 to 10 use up the budget of ten; the eleventh ends the cycle.
		for (int request = 3; request <= 11; request++) {
			// Nine more calls follow the first two attempts, but only eight more retry messages
			// appear, so the last call adds none.
			RewardedVideoAdManager.getInstance().requestRewardAD();
		}
		assertEquals(10, reloadCounts().size());
		assertEquals("AdsModReward Video ReloadCount: 10", reloadCounts().get(9));
		// ended marks where the reports stood when the cycle ended; the first report of the next
		// cycle is read at this index.
		int ended = reports().size();

		// The budget ended the cycle: the next reload waits more than five minutes.
		RewardedVideoAdManager.static_tryReloadAds(REWARD);
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		// Exactly five minutes later a reload still adds nothing, so the wait is strictly longer
		// than five minutes.
		RewardedVideoAdManager.static_tryReloadAds(REWARD);
		assertEquals(ended, reports().size());
		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		// One millisecond past five minutes the reload starts a new cycle, whose retry count
		// starts again at 1.
		RewardedVideoAdManager.static_tryReloadAds(REWARD);
		GameEngine.waitIdle();
		assertEquals("AdsModReward Video ReloadCount: 1", GameEngine.adsReports.get(ended).msg());
	}
}
