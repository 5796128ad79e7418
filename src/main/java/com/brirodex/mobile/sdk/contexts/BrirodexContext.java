/*
 * Holds the fixed identity and timestamps of one named context, and applies metadata, correlation
 * id and user id changes to a ContextReport passed in by the caller. Subclasses decide how events
 * are recorded through onUnEvent. The updating methods lock this context object.
 */
package com.brirodex.mobile.sdk.contexts;

import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.events.UnMetaData;
import com.brirodex.mobile.sdk.reports.ContextReport;

public abstract class BrirodexContext {
    public final String contextId;
    public final String contextName;
    public final long timestamp, initTimestamp;
    public final long bootTimestamp, initBootTimestamp;

    public BrirodexContext(String contextName, String contextId, long timestamp, long bootTimestamp, long initTimestamp, long initBootTimestamp) {
        this.contextName = contextName;
        this.contextId = contextId;
        this.timestamp = timestamp;
        this.bootTimestamp = bootTimestamp;
        this.initTimestamp = initTimestamp;
        this.initBootTimestamp = initBootTimestamp;
    }

    public synchronized void onUnMetaData(ContextReport contextReport, UnMetaData metaData) {
        // Removes only the first entry whose first element equals the key, then appends the new
        // values, so an updated key moves to the end. For example, entries for keys a then b,
        // updated with key a, leave b first and the new a entry last.
        for (int i = 0; i < contextReport.dynamicKeyValues.size(); i++)
            if (contextReport.dynamicKeyValues.get(i)[0].equals(metaData.getKey())) {
                contextReport.dynamicKeyValues.remove(i);
                break;
            }
        contextReport.dynamicKeyValues.add(metaData.getValues());
    }
    public synchronized void onCorrelationID(ContextReport contextReport, String correlationID) {
        contextReport.correlationId = correlationID;
    }
    public synchronized void onUserID(ContextReport contextReport, String userID) {
        contextReport.userId = userID;
    }

    public abstract void onUnEvent(ContextReport contextReport, UnEvent event, boolean silent);
}
