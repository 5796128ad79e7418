/*
 * Fans each flow listener call out to two Flows in turn: the filtered one always, then the
 * unfiltered one only when it is set. The filtered Flow must be assigned before any forwarding
 * call, since it is used without a null check; the unfiltered one is optional. Replacing either
 * Flow disposes the previous one, and dispose clears both.
 */
package com.brirodex.mobile.sdk.engine;

import com.brirodex.mobile.sdk.contexts.BrirodexContext;
import com.brirodex.mobile.sdk.engine.features.Flow;
import com.brirodex.mobile.sdk.engine.listeners.OnFlowListener;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.events.UnMetaData;
import com.brirodex.mobile.sdk.managers.EventManager;

public class FlowDealer extends OnFlowListener {
    /**
     * Owned by the dealer: the setters and dispose call dispose on these.
     */
    public Flow filtered, unfiltered;

    public FlowDealer() {
        super("Dealer");
    }

    /**
     * Disposes the current filtered Flow before storing the new one.
     */
    public void setFiltered(Flow filtered) {
        if (this.filtered != null)
            this.filtered.dispose();
        this.filtered = filtered;
    }

    public void setUnfiltered(Flow unfiltered) {
        if (this.unfiltered != null)
            this.unfiltered.dispose();
        this.unfiltered = unfiltered;
    }

    @Override
    public void newContext(EventManager.Command command, BrirodexContext context, int trigger, int reportMode) {
        filtered.newContext(command, context, trigger, reportMode);
        if (unfiltered == null) return;
        unfiltered.newContext(command, context, trigger, reportMode);
    }

    @Override
    public void endContext(EventManager.Command command, long endTimestamp, int trigger, int reportMode) {
        filtered.endContext(command, endTimestamp, trigger, reportMode);
        if (unfiltered == null) return;
        unfiltered.endContext(command, endTimestamp, trigger, reportMode);
    }

    @Override
    public void setCorrelationID(String id) {
        filtered.setCorrelationID(id);
        if (unfiltered == null) return;
        unfiltered.setCorrelationID(id);
    }

    @Override
    public void setUserID(String id) {
        filtered.setUserID(id);
        if (unfiltered == null) return;
        unfiltered.setUserID(id);
    }

    @Override
    public void addMetaData(UnMetaData metaData) {
        filtered.addMetaData(metaData);
        if (unfiltered == null) return;
        unfiltered.addMetaData(metaData);
    }

    @Override
    public void addEvent(UnEvent event, long eventTimestamp) {
        filtered.addEvent(event, eventTimestamp);
        if (unfiltered == null) return;
        // The unfiltered Flow gets its own duplicate rather than the object the filtered Flow
        // received; in replay mode the original event's timestamp is copied onto it.
        UnEvent duplicate = event.duplicate();
        if (unfiltered.isReplayMode) {
            duplicate.setTimestamp(event.getTimestamp());
        }
        unfiltered.addEvent(duplicate, eventTimestamp);
    }

    @Override
    public void onSessionEnd() {
        filtered.onSessionEnd();
        if (unfiltered == null) return;
        unfiltered.onSessionEnd();
    }

    @Override
    public void dispose() {
        if (filtered != null)
            filtered.dispose();
        if (unfiltered != null)
            unfiltered.dispose();
        // Both fields are cleared, so a new filtered Flow must be set before forwarding resumes.
        filtered = unfiltered = null;
    }
}
