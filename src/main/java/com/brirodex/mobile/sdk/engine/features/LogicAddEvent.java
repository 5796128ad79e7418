/*
 * Hands an event that survived filtering to the flow's current context, then passes it down this
 * feature's own stage 5 listeners. Along the way it logs, once per context, the first touch, key
 * or sensor event it sees. It always returns null, so it ends whatever chain calls it.
 * FilterSampleRate also calls it directly to release a held move event.
 */
package com.brirodex.mobile.sdk.engine.features;

import android.util.Log;

import com.brirodex.mobile.sdk.contexts.BrirodexContext;
import com.brirodex.mobile.sdk.engine.listeners.OnBaseListener;
import com.brirodex.mobile.sdk.engine.listeners.OnFeatureListener;
import com.brirodex.mobile.sdk.events.IntegerUnEvent;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.model.EventType;
import com.brirodex.mobile.sdk.reports.ContextReport;
import com.brirodex.mobile.sdk.utils.Logger;

import java.util.List;

/**
 * A logic feature that sets an {@link UnEvent} as an event to an {@link BrirodexContext}
 * for a given {@link Flow}.
 */
public class LogicAddEvent extends OnFeatureListener {

    /**
     * Built through Flow.createAddEventLogic, which sets the flow; addEvent needs getFlow() to be
     * set first.
     */
    LogicAddEvent(String name) {
        super(name);
    }

    @Override
    public OnBaseListener addFeature(int stage, OnFeatureListener... featureListeners) {
        return super.addFeature(stage, featureListeners);
    }

    @Override
    public UnEvent addEvent(ContextReport report, UnEvent event) {
        final Flow flow = getFlow();
        // The context is read from the flow on each call, so it always follows the context
        // Flow.newContext most recently set.
        final BrirodexContext brirodexContext = flow.getBrirodexContext();
        List<OnFeatureListener> binListeners = featuresMap != null ? featuresMap.get(5) : null;

        if (Logger.shouldCreateLog(Log.INFO)) {
            String tag = "\t ContextName = \"" + report.contextName;
            EventType eventType = event.getType();
            switch (eventType.category) {
                case TOUCHES:
                    // These flags live on the flow and are cleared in Flow.newContext, so each OK
                    // line shows at most once per context, and only while INFO logging is on.
                    if (!flow.receivedTouchEvent) {
                        flow.receivedTouchEvent = true;
                        LOG.i(null, tag + "\" -> Touch Events = OK");
                    }
                    break;
                case KEY_PRESSES:
                    if (!flow.receivedKeyEvents) {
                        flow.receivedKeyEvents = true;
                        LOG.i(null, tag + "\" -> Key Events = OK");
                    }
                    break;
                case ORIENTATION_CHANGE:
                case BATTERY_CHANGE:
                case ACCELEROMETER:
                case MAGNETIC_FIELD:
                case GYROSCOPE:
                case PROXIMITY:
                case LIGHT:
                case PRESSURE:
                case AMBIENT_TEMPERATURE:
                case STEP_DETECTOR:
                case GEOMAGNETIC_ROTATION_VECTOR:
                    if (!flow.receivedSensorsEvents) {
                        flow.receivedSensorsEvents = true;
                        LOG.i(null, tag + "\" -> Sensor Events = OK");
                    }
                    break;
                // Custom events are logged every time, not just the first, and must be
                // IntegerUnEvent to print their value.
                case CUSTOM:
                    if (event instanceof IntegerUnEvent) {
                        IntegerUnEvent customEvent = (IntegerUnEvent) event;
                        LOG.i(null, tag + "\" -> added Custom Event = " + customEvent.getInt());
                    } else {
                        LOG.e(null, "ERROR: incorrect Custom event received!");
                    }
                    break;

            }
        }

        // notifies the context about obtaining an input event obtained from it's flow
        if (Logger.shouldCreateLog(Log.DEBUG)) LOG.d("addEvent", String.valueOf(event));
        // The context records the event before any stage 5 listener runs, so a listener that
        // returns null still leaves it recorded.
        brirodexContext.onUnEvent(report, event, flow.isExtraTest);

        if (binListeners != null) {
            final int sizeBinListeners = binListeners.size();
            for (int i = 0; i < sizeBinListeners; i++) {
                // Each listener gets the previous listener's output; a null stops the rest.
                event = binListeners.get(i).addEvent(report, event);
                if (event == null) {
                    return null;
                }
            }
        }

        // Both paths return null.
        return null;
    }
}
