package com.brirodex.mobile.sdk.engine.features;

import android.util.Log;

import com.brirodex.mobile.sdk.engine.listeners.OnBoostListener;
import com.brirodex.mobile.sdk.engine.listeners.OnFeatureListener;
import com.brirodex.mobile.sdk.engine.listeners.OnUpdateCacheListener;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.model.EventType;
import com.brirodex.mobile.sdk.reports.ContextReport;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;
import com.brirodex.mobile.sdk.utils.Logger;

import java.util.Map;
import java.util.TreeMap;

/**
 * A filter that removes any events similar to what the API
 * already received and has knowledge about the current flows movements.
 * The comparison to decide if it's similar is made with the Epsilon threshold,
 * for the corresponding {@link EventType} in question.
 */
public class FilterEpsilon extends OnFeatureListener implements OnBoostListener, OnUpdateCacheListener {

    private boolean boostMode = false;
    private final Map<Integer, UnEvent> cache = new TreeMap<>();

    FilterEpsilon(String name) {
        super(name);
    }

    @Override
    public boolean newContext(ContextReport report) {
        reset();
        return true;
    }

    @Override
    public boolean endContext(ContextReport report) {
        reset();
        return true;
    }

    @Override
    public UnEvent addEvent(ContextReport report, final UnEvent currBinEvent) {

        // Events are keyed by their hash code, so only an event with the same hash code is
        // compared; the first one of a key always passes.
        final UnEvent prevBinEvent = cache.get(currBinEvent.getHashCode());
        if (prevBinEvent == null) {
            // no event found. add it.
            return currBinEvent;
        }

        // compare the input event with a similar last (+epsilon) one.
        return isSimilar(currBinEvent, prevBinEvent);
    }

    /**
     * Check if a generated input event, is similar with a previous one.
     *
     * @param currBinEvent the current input event as a generic {@link UnEvent}
     * @param prevBinEvent the previous input event as a generic {@link UnEvent}
     * @return null if events are similar and the input one should be ignored, or else the input received
     */
    public UnEvent isSimilar(UnEvent currBinEvent, UnEvent prevBinEvent) {

        final EventType inputEventType = currBinEvent.getType();

        // Types that allow similarities bypass the threshold entirely and are never cached by
        // onUpdateCache either.
        if (inputEventType.allowSimilarities) {
            return currBinEvent;
        }

        // compare the input event with a similar last (+epsilon) one.
        BrirodexConfig config = getFlow().config;
        // Boost mode swaps in a separate per-type threshold; the flag is cleared on every context
        // start, end and dispose.
        float epsilon = boostMode ? config.getBoostEpsilon(inputEventType) : config.getEpsilon(inputEventType);

        // A null return means drop the event; callers in this class and in FilterSampleRate rely
        // on that convention.
        if (prevBinEvent.isSimilar(currBinEvent, epsilon)) {
            return null;
        }

        return currBinEvent;
    }

    @Override
    public void dispose() {
        super.dispose();
        reset();
    }

    /********************************************/
    /***********                      ***********/
    /***********     Boost Listeners  ***********/
    /***********                      ***********/
    /********************************************/

    @Override
    public void enterBoostMode() {
        boostMode = true;
    }

    @Override
    public void exitBoostMode() {
        boostMode = false;
    }

    @Override
    public void onUpdateCache(UnEvent currBinEvent) {
        // don't update if the filter should be ignored
        if (currBinEvent.getType().allowSimilarities) {
            return;
        }
        
        // Only the latest event per hash code is kept, so each comparison is against the last
        // event that was used, not the first.
        cache.put(currBinEvent.getHashCode(), currBinEvent);
    }

    private void reset() {
        cache.clear();
        boostMode = false;
        // Both the cache and boost mode are cleared, so nothing carries over from one context into
        // the next.
        if (Logger.shouldCreateLog(Log.DEBUG)) LOG.d("reset", "cleared");
    }
}
