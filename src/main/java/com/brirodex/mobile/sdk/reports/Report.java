package com.brirodex.mobile.sdk.reports;

import com.brirodex.mobile.sdk.utils.MetaDataUtils;

/**
 * What every report carries: the key, the device metadata, the session and the times of the
 * context and of init, wall clock and since boot.
 */
public class Report {
    public final String apiKey;
    public final MetaDataUtils.MetaData metaData;
    public final String sessionId;
    /**
     * Each time comes as a wall-clock and since-boot pair. bootTimestamp minus initBootTimestamp
     * gives the time since init, unaffected by changes to the wall clock.
     */
    public final long timestamp;
    public final long bootTimestamp;
    public final long initTimestamp;
    public final long initBootTimestamp;
    public final int label;

    /**
     * Every field is final and set once here.
     */
    public Report(String apiKey, MetaDataUtils.MetaData metaData, String sessionId, long timestamp,
                  long bootTimestamp, long initTimestamp, long initBootTimestamp, int label) {
        this.apiKey = apiKey;
        this.metaData = metaData;
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        this.bootTimestamp = bootTimestamp;
        this.initTimestamp = initTimestamp;
        this.initBootTimestamp = initBootTimestamp;
        this.label = label;
    }
}
