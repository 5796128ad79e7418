package com.brirodex.mobile.sdk.engine.listeners;

import com.brirodex.mobile.sdk.engine.features.Flow;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.reports.ContextReport;
import com.brirodex.mobile.sdk.utils.Logger;

/**
 * Basic Feature Implementation. all the features extends from here.
 * <p>
 * Each {@link UnEvent} is sent to {@link #addEvent(ContextReport, UnEvent)} in order to be processed.
 */
public abstract class OnFeatureListener extends OnBaseListener {
    /**
     * Subclasses pass their feature name here. It also prefixes the logger tag.
     */
    public final String name;
    protected final Logger LOG;
    // FLOW relationship
    private Flow flow;

    protected OnFeatureListener(String name) {
        this.name = name;
        LOG = new Logger(this.name + "_" + this.getClass().getSimpleName());
    }

    /**
     * Null until setFlow is called. LogicBoostMode reads its config through this reference.
     */
    public Flow getFlow() {
        return flow;
    }

    public void setFlow(Flow flow) {
        this.flow = flow;
    }

    /**
     * The default context hooks accept the context and do nothing. Subclasses override them to
     * reset per-context state.
     */
    public boolean newContext(ContextReport contextReport) {
        return true;
    }

    public boolean continueContext(ContextReport contextReport) {
        return true;
    }

    /**
     * Called when the context ends.
     *
     * @param contextReport the report of the ending context
     * @return true by default.
     */
    public boolean endContext(ContextReport contextReport) {
        return true;
    }

    /**
     * Feature stream input...
     *
     * @param contextReport the report of the current context
     * @param newEvent      the event to process
     * @return The event to pass on; null stops the chain.
     */
    public abstract UnEvent addEvent(ContextReport contextReport, UnEvent newEvent);
}
