/*
 * Counts every event passed to addEvent and returns the event unchanged. Only dispose sets the
 * count back to zero.
 */
package com.brirodex.mobile.sdk.engine.features;

import com.brirodex.mobile.sdk.engine.listeners.OnFeatureListener;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.reports.ContextReport;

public class SessionEventCounter extends OnFeatureListener {
    /**
     * Not reset by newContext or endContext, which aren't overridden here, so it counts across
     * contexts.
     */
    private long eventCounter = 0;

    protected SessionEventCounter(String name) {
        super(name);
    }

    public long getEventCounter() {
        return eventCounter;
    }

    @Override
    public UnEvent addEvent(ContextReport contextReport, UnEvent event) {
        eventCounter++;
        return event;
    }

    @Override
    public void dispose() {
        super.dispose();
        eventCounter = 0;
    }
}
