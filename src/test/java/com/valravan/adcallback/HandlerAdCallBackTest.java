/*
 * Robolectric tests of HandlerAdCallBack and WarpDirec. A helper builds a WarpDirec from a direct
 * result carrying impression and click URLs with a __POS__ macro that points at a LocalServer.
 * Result codes passed to rewardAdCallBack go to the load listener or into the AdMaterialCached
 * pool, and codes passed to rewardStatusAdCallBack go to the show listener. The tests also check
 * which tracking URLs the server received after macro substitution. Another test checks that
 * replies without a redirect or creative leave no buyer code.
 */
package com.valravan.adcallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.valravan.LocalServer;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.error.ADError;
import com.valravan.listener.RYRewardADListener;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.matecache.AdMaterialCached;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.core.cache.CacheManager;
import sdk.core.net.util.DeviceState;
import sdk.core.storage.ExtHelper;

@RunWith(RobolectricTestRunner.class)
public class HandlerAdCallBackTest {
    private final List<String> events = new ArrayList<>();

    /**
     * A stub ad whose only fixed value is its response id. Showing it and setting its listener do
     * nothing.
     */
    private final RewardVideo video = new RewardVideo() {
        @Override public void show(Activity activity) { }
        @Override public void setListener(RewardListener listener) { }
        @Override public String getRewardVideoResponseId() { return "r1"; }
        @Override public void setRewardVideoResponseId(String id) { }
    };

    private final RYRewardADListener loadListener = new RYRewardADListener() {
        @Override public void onLoadCached(RewardVideo rewardVideo) { events.add("cached"); }
        @Override public void onSuccess(RewardVideo obj) {
            // Records whether onSuccess ran on the main looper, so the test can check the thread
            // the callback uses.
            events.add("success on main " + (Looper.myLooper() == Looper.getMainLooper()));
        }
        @Override public void adError(ADError error) { events.add("error " + error.getErrorCode()); }
    };

    private final RewardVideo.RewardListener showListener = new RewardVideo.RewardListener() {
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onVideoComplete() { events.add("complete"); }
        @Override public void onVideoError() { events.add("video error"); }
        @Override public void onRewardVerify(boolean verify, int amount, String name) { events.add("reward"); }
        @Override public void onAdClose() { events.add("close"); }
        @Override public void onAdVideoClick() { events.add("click"); }
    };

    /**
     * Sets the application context both helpers read, then adds a direct result whose __POS__
     * macro maps to pos-1. The server therefore expects /imp?p=pos-1 and /clk?p=pos-1.
     */
    private WarpDirec direc(LocalServer server) {
        ExtHelper.context = DeviceState.context = RuntimeEnvironment.getApplication();
        WarpDirec direc = new WarpDirec("pos-1", "req-1", 1);
        direc.addDirectResult("{\"code\":20000,\"redirect\":{\"buyerCode\":\"admob\",\"impUrl\":[\""
                + server.url("/imp?p=__POS__") + "\"],\"clkUrl\":[\"" + server.url("/clk?p=__POS__")
                + "\"],\"macro\":{\"__POS__\":\"pos-1\"}}}");
        return direc;
    }

    @Test
    public void rewardEventsReachTheListenersAndReportTheUrlsThatWarpDirecSet() throws Exception {
        // The server answers every path with an empty body and keeps the paths for the assertions.
        try (LocalServer server = new LocalServer(path -> new byte[0])) {
            WarpDirec direc = direc(server);
            // Code 100 reaches the load listener as onSuccess, posted to the main looper.
            HandlerAdCallBack.getInstance().rewardAdCallBack(loadListener, video, direc.getLinkData(), 100);
            LocalServer.await(() -> !events.isEmpty());

            // Codes 102, 103 and 104 reach the show listener as show, click and close, and also
            // fire the impression and click tracking.
            HandlerAdCallBack.getInstance().rewardStatusAdCallBack(showListener, direc.getLinkData(), 102);
            HandlerAdCallBack.getInstance().rewardStatusAdCallBack(showListener, direc.getLinkData(), 103);
            HandlerAdCallBack.getInstance().rewardStatusAdCallBack(showListener, direc.getLinkData(), 104);
            LocalServer.await(() -> server.paths.containsAll(List.of("/imp?p=pos-1", "/clk?p=pos-1")));

            assertEquals(List.of("success on main true", "show", "click", "close"), events);
            assertTrue(server.paths.containsAll(List.of("/imp?p=pos-1", "/clk?p=pos-1")));
        }
    }

    @Test
    public void aReplyWithoutARedirectOrCreativeLeavesNoBuyer() {
        ExtHelper.context = DeviceState.context = RuntimeEnvironment.getApplication();
        WarpDirec direc = new WarpDirec("pos-1", "req-1", 1);
        // Neither an error reply nor an empty string sets a buyer code.
        direc.addDirectResult("{\"code\":40400,\"msg\":\"unknown position\"}");
        direc.addDirectResult("");
        assertNull(direc.getLinkData().getLinkConstant().buyerCode);

        direc.addDirectResult("{\"code\":20000,\"redirect\":{\"buyerCode\":\"admob\"}}");
        // A creative result with no creative clears the buyer that the earlier redirect named.
        direc.addCreativeResult("{\"code\":20000}");
        assertNull(direc.getDirectBean().getBuyerCode());
    }

    @Test
    public void aPreloadResultGoesToThePoolAndAFreshFailureToTheListener() throws Exception {
        try (LocalServer server = new LocalServer(path -> new byte[0])) {
            WarpDirec direc = direc(server);
            // The request key is registered in the pending map, which marks this load as a preload
            // for pos-1.
            direc.getLinkData().getLinkConstant().requestKey = "preload-1";
            direc.getLinkData().getLinkConstant().cacheKey = "pos-1";
            CacheManager.getInstance().pending.put("preload-1", "pos-1");

            // The code 100 result of a preload goes into the pool under pos-1, not to the load
            // listener; the events list stays without a success entry.
            HandlerAdCallBack.getInstance().rewardAdCallBack(loadListener, video, direc.getLinkData(), 100);
            LocalServer.await(() -> AdMaterialCached.getInstance().rewardHashMap.containsKey("pos-1"));
            // Code 101 then reaches the listener as error 40000.
            HandlerAdCallBack.getInstance().rewardAdCallBack(loadListener, video, direc.getLinkData(), 101);
            LocalServer.await(() -> !events.isEmpty());

            // The pool holds the same video object that was passed in.
            assertSame(video, AdMaterialCached.getInstance().rewardHashMap.get("pos-1"));
            assertEquals(List.of("error 40000"), events);
        }
    }
}
