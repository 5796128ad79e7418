/*
 * Holds one context's report data: its name and id, the trigger code, event rows and dynamic
 * key-value rows as Object arrays, per-type counters, and user and correlation ids that are set
 * after construction. The copy constructor yields a second report that differs only in trigger.
 */
package com.brirodex.mobile.sdk.reports;

import com.brirodex.mobile.sdk.storage.EventTypeCounter;
import com.brirodex.mobile.sdk.utils.MetaDataUtils;

import java.util.ArrayList;
import java.util.List;

public class ContextReport extends Report {

    public final String contextName;
    public final String contextId;
    public final int trigger;
    public final List<Object[]> events;
    public final List<Object[]> dynamicKeyValues;
    public final EventTypeCounter counters;
    public String userId;
    public String correlationId;

    public ContextReport(final String apiKey, final MetaDataUtils.MetaData metaData, final String contextName,
                         final String sessionId, final String contextId, final int trigger,
                         final long timestamp, final long bootTimestamp, final long initTimestamp,
                         final long initBootTimestamp, final int label) {
        super(apiKey, metaData, sessionId, timestamp, bootTimestamp, initTimestamp, initBootTimestamp, label);

        this.trigger = trigger;
        // A new report starts with empty lists and fresh counters.
        this.events = new ArrayList<>();
        this.dynamicKeyValues = new ArrayList<>();
        this.counters = new EventTypeCounter();
        this.contextId = contextId;
        this.contextName = contextName;
    }

    public ContextReport(ContextReport another, int newTrigger) {
        super(another.apiKey, another.metaData, another.sessionId, another.timestamp, another.bootTimestamp, another.initTimestamp, another.initBootTimestamp, another.label);

        // copy
        this.contextName = another.contextName;
        this.contextId = another.contextId;
        // Lists and counters are shared by reference, so rows added through either report appear
        // in both.
        this.events = another.events;
        this.dynamicKeyValues = another.dynamicKeyValues;
        this.counters = another.counters;
        this.userId = another.userId;
        this.correlationId = another.correlationId;

        this.trigger = newTrigger;
    }
}
