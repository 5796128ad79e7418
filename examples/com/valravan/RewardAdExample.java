/*
 * Starts an ad server on port 0, which lets the OS pick a free port, and points AdConfig at it
 * before the SDK is initialised with the application and a fully set-up Activity. The test then
 * waits until the reward position's ad is cached. It shows the ad with a listener that prints each
 * callback. Last, it prints which activity the host was asked to start and the requests the server
 * recorded. try-with-resources closes the server even when a step throws.
 */
package com.valravan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valravan.databean.ExpInitParams;
import com.valravan.listener.obj.RewardVideo;

import org.dalvaria.adserver.AdServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.core.base.config.AdConfig;

/** The ad SDK against the ad-server stand-in: init, is the reward ad cached?, show it. */
@RunWith(RobolectricTestRunner.class)
public class RewardAdExample {
    @Test
    public void initCachedShow() throws Exception {
        try (AdServer server = new AdServer(0)) {
            // Set before init so that every request the SDK makes goes to the local server.
            AdConfig.host = server.url();
            AdConfig.mediaId = "dalvaria-media";
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            VALRAVAN.init(new ExpInitParams.Builder().application(RuntimeEnvironment.getApplication()).activity(host).build(),
                    isSuccess -> System.out.println("init: " + isSuccess));
            // At most 500 rounds of 20 ms, about 10 seconds. Idling runs work posted to the
            // Robolectric main looper, which does not run by itself, and the sleep gives other
            // threads time to progress.
            for (int i = 0; i < 500 && !VALRAVAN.isRewardVideoAdCached(AdServer.REWARD_POSITION); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("cached: " + VALRAVAN.isRewardVideoAdCached(AdServer.REWARD_POSITION));
            VALRAVAN.showRewardVideoAd(host, AdServer.REWARD_POSITION, new RewardVideo.RewardListener() {
                @Override public void onAdShow() { System.out.println("onAdShow"); }
                @Override public void onVideoComplete() { System.out.println("onVideoComplete"); }
                @Override public void onVideoError() { System.out.println("onVideoError"); }
                @Override public void onRewardVerify(boolean verify, int amount, String name) { }
                @Override public void onAdClose() { System.out.println("onAdClose"); }
                @Override public void onAdVideoClick() { System.out.println("onAdVideoClick"); }
            });
            // getNextStartedActivity takes the next intent the host started off its queue, which
            // shows that the ad is displayed in its own activity.
            System.out.println("shown in: " + shadowOf(host).getNextStartedActivity().getComponent().getClassName());
            System.out.println("ad server calls: " + server.requests);
        }
    }
}
