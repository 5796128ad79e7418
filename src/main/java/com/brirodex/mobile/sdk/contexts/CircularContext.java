/*
 * Records a context's events into a ContextReport as a sliding window that keeps only the newest
 * entries once a positive capacity is exceeded. Touch and key events also register their device id
 * in the report's input-device metadata before the event's values are appended. Instances come
 * only from the Builder. It requires a non-empty name and otherwise accepts defaults: zero
 * timestamps, a null id and, without a config, capacity 0.
 */
package com.brirodex.mobile.sdk.contexts;

import com.brirodex.mobile.sdk.events.KeyUnEvent;
import com.brirodex.mobile.sdk.events.TouchUnEvent;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.managers.InputDeviceManager;
import com.brirodex.mobile.sdk.reports.ContextReport;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;

public class CircularContext extends BrirodexContext {
    /**
     * A value of zero or less disables trimming, because the loop in onUnEvent only runs while
     * capacity is above 0.
     */
    public final int capacity;

    private CircularContext(String contextName, String contextId, long timestamp, long bootTimestamp,
                            long initTimestamp, long initBootTimestamp, int capacity) {
        super(contextName, contextId, timestamp, bootTimestamp, initTimestamp, initBootTimestamp);
        this.capacity = capacity;
    }

    public synchronized void onUnEvent(ContextReport contextReport, UnEvent event, boolean silent) {
        if (event instanceof TouchUnEvent) {
            InputDeviceManager.putInputDeviceData(contextReport.metaData.inputDevices, ((TouchUnEvent) event).getDeviceId());
        } else if (event instanceof KeyUnEvent) {
            InputDeviceManager.putInputDeviceData(contextReport.metaData.inputDevices, ((KeyUnEvent) event).getDeviceId());
        }
        contextReport.events.add(event.getValues());
        // Silent events skip trimming, so the list can grow past capacity until the next
        // non-silent event, which trims it back to capacity.
        if (silent) return;
        // Drops entries from the front, oldest first. With capacity 3 holding a, b, c, a new d
        // gives size 4, so a is removed, leaving b, c, d. After silent adds have overshot, one
        // pass removes several.
        while (capacity > 0 && contextReport.events.size() > capacity)
            contextReport.events.remove(0);
    }

    public static class Builder {
        private long timestamp, bootTimestamp, initTimestamp, initBootTimestamp;
        private String contextName, contextId;
        private int circularCapacity;

        public Builder() {}
        /**
         * Takes the capacity from config; the no-argument constructor leaves it at 0, which means
         * unbounded.
         */
        public Builder(BrirodexConfig config) {
            circularCapacity = config.getCircularCapacity();
        }

        public synchronized CircularContext build() {
            // A null or empty name throws here; no other field is checked.
            if (contextName == null || contextName.isEmpty())
                throw new IllegalArgumentException("CircularContext.Builder -> build() : contextName must be assigned!");
            return new CircularContext(contextName, contextId, timestamp, bootTimestamp, initTimestamp, initBootTimestamp, circularCapacity);
        }

        /**
         * Each setter is synchronized and returns this for chaining.
         */
        public synchronized Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }
        public synchronized Builder setBootTimestamp(long bootTimestamp) {
            this.bootTimestamp = bootTimestamp;
            return this;
        }
        public synchronized Builder setInitTimestamp(long initTimestamp) {
            this.initTimestamp = initTimestamp;
            return this;
        }
        public synchronized Builder setInitBootTimestamp(long initBootTimestamp) {
            this.initBootTimestamp = initBootTimestamp;
            return this;
        }
        public synchronized Builder setContextName(String contextName) {
            this.contextName = contextName;
            return this;
        }
        public synchronized Builder setContextId(String contextId) {
            this.contextId = contextId;
            return this;
        }
        public synchronized Builder setCircularCapacity(int circularCapacity) {
            this.circularCapacity = circularCapacity;
            return this;
        }
    }
}
