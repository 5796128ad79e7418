package com.brirodex.mobile.sdk.storage;

import com.brirodex.mobile.sdk.model.EventType;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts of each event type in a report, taken before the epsilon filter and before the sample
 * rate filter.
 */
public class EventTypeCounter {
    public final Map<EventType, Integer> beforeEpsilon = new HashMap<>();
    public final Map<EventType, Integer> beforeSampleRate = new HashMap<>();

    /**
     * Both methods lock the same counter, so counts from several threads are not lost.
     */
    public synchronized void beforeCounterEpsilon(EventType type) {
        // merge puts 1 for a type not yet seen and adds 1 after that, so three events of a type
        // give 3.
        beforeEpsilon.merge(type, 1, Integer::sum);
    }

    public synchronized void beforeSampleRateEnforcerCount(EventType type) {
        beforeSampleRate.merge(type, 1, Integer::sum);
    }
}
