/*
 * Boost-mode changes are sent two ways: registered OnBoostListener features under key 7 get
 * enterBoostMode or exitBoostMode calls, and, when enabled, an ON_BOOST_MODE_CHANGE integer event
 * (0 for enter, 1 for exit) is passed through the features under key 5. addEvent drives the state
 * from each event's timestamp and category and returns the event unchanged. State is cleared by
 * newContext, endContext and dispose. Exit is only checked when the next event arrives, since no
 * timer is involved.
 */
package com.brirodex.mobile.sdk.engine.features;

import android.util.Log;

import com.brirodex.mobile.sdk.engine.listeners.OnBaseListener;
import com.brirodex.mobile.sdk.engine.listeners.OnBoostListener;
import com.brirodex.mobile.sdk.engine.listeners.OnFeatureListener;
import com.brirodex.mobile.sdk.events.IntegerUnEvent;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.model.CategoryEventType;
import com.brirodex.mobile.sdk.model.EventType;
import com.brirodex.mobile.sdk.reports.ContextReport;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;
import com.brirodex.mobile.sdk.utils.Logger;

import java.util.List;

/**
 * Enters boost mode on a touch event and leaves it once no touch event has
 * arrived for the configured boost mode duration.
 */
public class LogicBoostMode extends OnFeatureListener {
    /**
     * When false, boost changes only reach the key 7 listeners and no ON_BOOST_MODE_CHANGE event
     * is built.
     */
    private final boolean addBoostModeEvent;
    private boolean boostMode = false;
    /**
     * Holds 0 whenever boostMode is false, because touches set it only after boost mode has been
     * entered.
     */
    private long lastTouchTimestamp = 0;

    LogicBoostMode(String name, boolean addBoostModeEvent) {
        super(name);
        this.addBoostModeEvent = addBoostModeEvent;
    }

    /**
     * Each listener must also extend OnFeatureListener because featuresMap stores only that type.
     * The first one that doesn't throws before anything is registered.
     */
    public void addBoostModeListeners(OnBoostListener... listeners) {
        final OnFeatureListener[] onFeatureListeners = new OnFeatureListener[listeners.length];
        for (int i = 0; i < listeners.length; i++) {
            if (!(listeners[i] instanceof OnFeatureListener)) {
                throw new RuntimeException("Listener must be an instanceof " + OnFeatureListener.class.getSimpleName());
            }
            onFeatureListeners[i] = (OnFeatureListener) listeners[i];
        }
        addFeature(7, onFeatureListeners);
    }

    @Override
    public boolean newContext(ContextReport contextReport) {
        // A new context always starts outside boost mode, with no last touch.
        reset();
        return true;
    }

    @Override
    public boolean endContext(ContextReport contextReport) {
        reset();
        return true;
    }

    @Override
    public OnBaseListener addFeature(int key, OnFeatureListener... listeners) {
        return super.addFeature(key, listeners);
    }

    @Override
    public UnEvent addEvent(ContextReport contextReport, UnEvent event) {
        // With no features registered the boost state is not updated either.
        if (featuresMap == null) return event;

        // This raw cast works because entries under key 7 come from addBoostModeListeners, which
        // only accepts OnBoostListener.
        final List<OnBoostListener> boostListeners = (List) featuresMap.get(7);
        final BrirodexConfig cfg = getFlow().config;
        final EventType type = event.getType();

        // Ignore events with a timestamp older than the last touched event...
        if (event.getTimestamp() < lastTouchTimestamp) return event;

        // EXIT BOOST MODE
        if (boostMode && event.getTimestamp() - lastTouchTimestamp >= cfg.getBoostModeDurationMillis()) {
            // Any later event, touch or not, can cause the exit. With a duration of 3000 and the
            // last touch at 1000, an event at 4000 exits and one at 3999 doesn't.
            if (addBoostModeEvent) {
                addBoostModeEvent(contextReport, event, cfg.getBoostModeDurationMillis(), 1);
            }
            if (boostListeners != null) {
                for (int i = 0; i < boostListeners.size(); i++) {
                    boostListeners.get(i).exitBoostMode();
                }
            }
            // Cleared only after the exit event is built, because addBoostModeEvent reads it to
            // clamp the exit time. If this event is itself a touch, the block below re-enters
            // boost mode in the same call.
            lastTouchTimestamp = 0;
            boostMode = false;
        }

        // ENTER BOOST MODE
        if (!boostMode && type.category == CategoryEventType.TOUCHES) {
            // lastTouchTimestamp is 0 here, so the enter event gets this touch's own timestamp.
            if (addBoostModeEvent) {
                addBoostModeEvent(contextReport, event, cfg.getBoostModeDurationMillis(), 0);
            }
            if (boostListeners != null) {
                for (int i = 0; i < boostListeners.size(); i++) {
                    boostListeners.get(i).enterBoostMode();
                }
            }
            boostMode = true;
        }

        // Assign the last touch timestamp...
        if (type.category == CategoryEventType.TOUCHES) {
            // Set after the exit check so that check measures the gap from the previous touch.
            lastTouchTimestamp = event.getTimestamp();
        }

        return event;
    }

    @Override
    public void dispose() {
        // The base dispose leaves featuresMap null, so any later addEvent passes events through
        // untouched.
        super.dispose();
        reset();
    }

    /**
     * The timestamp is the event's own time while lastTouchTimestamp is 0. Otherwise it is capped
     * at last touch plus duration: last touch 1000, duration 3000 and event at 9000 stamp the exit
     * at 4000. Each key 5 feature gets the previous one's output, and the final result is dropped.
     */
    private void addBoostModeEvent(ContextReport contextReport, UnEvent event, long boostModeDurationMillis, int boostMode) {
        final IntegerUnEvent unEvent = new IntegerUnEvent(EventType.ON_BOOST_MODE_CHANGE, boostMode);
        UnEvent unEventNext = unEvent;

        // featuresMap is non-null here because addEvent returns early when it is null.
        final List<OnFeatureListener> listeners = featuresMap.get(5);
        unEvent.setTimestamp(lastTouchTimestamp == 0 ? event.getTimestamp() :
                // The exit event is placed no later than the end of the boost period after the last touch...
                Math.min(event.getTimestamp(), lastTouchTimestamp + boostModeDurationMillis));

        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                unEventNext = listeners.get(i).addEvent(contextReport, unEventNext);
                if (unEventNext == null) {
                    return;
                }
            }
        }
    }

    private void reset() {
        boostMode = false;
        lastTouchTimestamp = 0;
        if (Logger.shouldCreateLog(Log.DEBUG)) LOG.d("reset", "cleared");
    }
}
