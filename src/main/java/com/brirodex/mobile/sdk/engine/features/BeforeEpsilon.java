package com.brirodex.mobile.sdk.engine.features;

import com.brirodex.mobile.sdk.engine.listeners.OnFeatureListener;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.reports.ContextReport;

/**
 * This class should be added before the class called {@link FilterEpsilon}
 * to check what events are being captured before being filtered with Epsilon.
 */
public class BeforeEpsilon extends OnFeatureListener {

    protected BeforeEpsilon(String name) {
        super(name);
    }

    @Override
    public UnEvent addEvent(ContextReport report, UnEvent event) {
        // Counts every event reaching this stage, before epsilon filtering, and passes it on
        // unchanged so the pipeline is never cut here.
        report.counters.beforeCounterEpsilon(event.getType());
        return event;
    }
}
