package com.brirodex.mobile.sdk.engine.features;

import com.brirodex.mobile.sdk.engine.listeners.OnFeatureListener;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.reports.ContextReport;

/**
 * This class should be added before placing {@link FilterSampleRate}
 * to get the events captured before being filtered with the sampling rate.
 */
public class BeforeSampleRate extends OnFeatureListener {

    protected BeforeSampleRate(String name) {
        super(name);
    }

    @Override
    public UnEvent addEvent(ContextReport report, UnEvent event) {
        // Counts by event type before sample-rate enforcement; the event is always returned
        // unchanged so later listeners still receive it.
        report.counters.beforeSampleRateEnforcerCount(event.getType());
        return event;
    }
}
