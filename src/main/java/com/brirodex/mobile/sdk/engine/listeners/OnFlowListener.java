/*
 * Abstract base for the sinks that EventManager drives. It receives context starts and ends,
 * correlation and user ids, metadata, timed events and the session end. Each sink carries a fixed
 * name.
 */
package com.brirodex.mobile.sdk.engine.listeners;

import com.brirodex.mobile.sdk.contexts.BrirodexContext;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.events.UnMetaData;
import com.brirodex.mobile.sdk.managers.EventManager;

/**
 * The calls that EventManager makes on a flow: context start and end, ids, key/values, events and
 * the session end.
 */
public abstract class OnFlowListener extends OnBaseListener {
    /**
     * Set once in the constructor and public, so callers can tell sinks apart by name.
     */
    public final String name;

    protected OnFlowListener(String name) {
        this.name = name;
    }

    /**
     * newContext and endContext both take the command, trigger and report mode, so a sink sees the
     * parameters for both ends of a context.
     */
    public abstract void newContext(EventManager.Command command, BrirodexContext context, int trigger, int reportMode);

    public abstract void endContext(EventManager.Command command, long endTimestamp, int trigger, int reportMode);

    public abstract void setCorrelationID(String correlationId);

    public abstract void setUserID(String userId);

    public abstract void addMetaData(UnMetaData metaData);

    public abstract void addEvent(UnEvent event, long eventTimestamp);

    public abstract void onSessionEnd();
}
