/*
 * Keeps two static atomic counters, exposures and clicks; each track call bumps only its own
 * counter and logs the new total, so the first exposure logs "exposure 1".
 */
package sdk.core.track;

import sdk.core.log.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the exposures and clicks that the ad callbacks report.
 */
public class TrackUtils {
    public static final AtomicInteger exposures = new AtomicInteger();
    public static final AtomicInteger clicks = new AtomicInteger();

    public static void exposureTrack() {
        LogUtils.info("exposure " + exposures.incrementAndGet());
    }

    public static void clickTrack() {
        LogUtils.info("click " + clicks.incrementAndGet());
    }
}
