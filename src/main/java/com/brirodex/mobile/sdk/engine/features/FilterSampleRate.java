package com.brirodex.mobile.sdk.engine.features;

import android.util.Log;

import com.brirodex.mobile.sdk.engine.listeners.OnBaseListener;
import com.brirodex.mobile.sdk.engine.listeners.OnBoostListener;
import com.brirodex.mobile.sdk.engine.listeners.OnFeatureListener;
import com.brirodex.mobile.sdk.engine.listeners.OnUpdateCacheListener;
import com.brirodex.mobile.sdk.events.TouchUnEvent;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.model.EventType;
import com.brirodex.mobile.sdk.reports.ContextReport;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;
import com.brirodex.mobile.sdk.utils.Logger;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A signal with a specific frequency contains points in time that represent the repetition time.
 * In this filter, it's assumed that same events meaning the same {@link EventType} that are triggered
 * by the user under that sample rate are useless.
 */
public class FilterSampleRate extends OnFeatureListener implements OnBoostListener, OnUpdateCacheListener {

    private final FilterEpsilon filterEpsilon;
    private final LogicAddEvent logicAddEvent;
    private boolean boostMode;
    private final Map<Integer, Data> cache;

    FilterSampleRate(String name, FilterEpsilon filterEpsilon, LogicAddEvent logicAddEvent) {
        super(name);
        this.filterEpsilon = filterEpsilon;
        this.logicAddEvent = logicAddEvent;
        boostMode = false;
        cache = new TreeMap<>();
    }

    @Override
    public OnBaseListener addFeature(int stage, OnFeatureListener... listeners) {
        return super.addFeature(stage, listeners);
    }

    @Override
    public boolean newContext(ContextReport report) {
        // Cached events must be flushed into the report before reset clears the cache, otherwise
        // the last sampled event of each key would be lost.
        addCached(report);
        reset();
        return true;
    }

    @Override
    public boolean endContext(ContextReport report) {
        addCached(report);
        reset();
        return true;
    }

    @Override
    public UnEvent addEvent(ContextReport report, final UnEvent currBinEvent) {

        BrirodexConfig config = getFlow().config;

        long sampleRateMillis;
        if (boostMode) {
            // The rate is looked up per event type; a value of zero disables sampling for that
            // type below.
            sampleRateMillis = config.getBoostSampleRateMillis(currBinEvent.getType());
        } else {
            sampleRateMillis = config.getSampleRateMillis(currBinEvent.getType());
        }

        /**
         * Special case where we need to reset the last movement made
         * and therefore forward the stored event to the next filter.
         */
        EventType inputEventType = currBinEvent.getType();
        // A press up ends the movement of that pointer, so the pending move for the same pointer
        // and device is flushed and its cache entry removed before the press up is handled.
        if (inputEventType == EventType.ON_PRESS_UP) {
            TouchUnEvent touchEvent = (TouchUnEvent) currBinEvent;
            int defaultMoveEventHashCode = TouchUnEvent.createHashCode(EventType.ON_MOVE, touchEvent.getPointerId(), touchEvent.getDeviceId());

            Data data = cache.get(defaultMoveEventHashCode);
            if (data != null) {
                // some data is present. forward it to the next filter and erase it from cache memory.
                if (data.currBinEvent != null) {
                    // The flushed move goes straight to the add-event logic, skipping the
                    // remaining filters of this stage.
                    logicAddEvent.addEvent(report, data.currBinEvent);
                }
                cache.remove(defaultMoveEventHashCode);
            }
        }

        // This check comes after the press-up flush so a disabled rate still releases a pending
        // move.
        if (sampleRateMillis == 0) {
            /**
             * If sample rate is zero/disabled, forward input event to the next feature listener.
             */
            return currBinEvent;
        }

        /**
         * Make a hashCode identifier for the current this event
         * in order to get the data corresponding to it.
         */
        int currentHashCode = currBinEvent.getHashCode();

        Data data = cache.get(currentHashCode);
        if (data == null) {
            data = new Data();
            cache.put(currentHashCode, data);
        }

        // prevBinEvent is set only by onUpdateCache, once the key's first event (forwarded below)
        // is used; events are held only after that, so distanceTo below has its reference.
        if (data.prevBinEvent != null) {

            /**
             * Calculate the distance for the input event and the previous of this cache.
             */
            float lastDistanceFromLastPoint = data.prevBinEvent.distanceTo(currBinEvent);

            /* check the delta (ms) between the currBinEvent and the last event that was cache */
            long deltaTimeCurrentCached = currBinEvent.getTimestamp() - data.lastTimestamp;

            // A zero distance means no reference distance yet; the event is held and nothing is
            // forwarded until a later event arrives.
            if (data.lastDistance == 0f) {
                /**
                 * In case no distance was tracked yet, store it,
                 * set the current event as the last and return to receive a new event.
                 */
                data.lastDistance = lastDistanceFromLastPoint;
                data.currBinEvent = currBinEvent;
                data.lastTimestamp = currBinEvent.getTimestamp();
                return null;

            } else if (deltaTimeCurrentCached < sampleRateMillis) {

                /**
                 * Input event wasn't expired. Get event if moved farther than the last cached event.
                 */
                if (lastDistanceFromLastPoint >= data.lastDistance) {
                    data.currBinEvent = currBinEvent;
                    data.lastDistance = lastDistanceFromLastPoint;
                }
                return null;

            } else {

                /**
                 * Event expired. Compare with epsilon filter if it's not similar to the previous stored one.
                 */
                final UnEvent cachedBinEvent = data.currBinEvent;
                // Once the window has expired, the held event is forwarded in either branch; the
                // new event only decides what becomes the next reference.
                final UnEvent validatedUnEvent = filterEpsilon.isSimilar(currBinEvent, cachedBinEvent);
                if (validatedUnEvent == null) {
                    /**
                     * Input event has expired, but it's similar to the last event.
                     * Remove all cached data and track the Move again.
                     */
                    data.lastDistance = 0f;
                    data.currBinEvent = null;
                    data.lastTimestamp = 0;
                } else {
                    /**
                     * Input Event is valid, keep it cached as the new reference
                     * while the previously cached event is forwarded.
                     */
                    data.lastDistance = validatedUnEvent.distanceTo(cachedBinEvent);
                    data.currBinEvent = validatedUnEvent;
                    data.lastTimestamp = validatedUnEvent.getTimestamp();
                }

                return cachedBinEvent;
            }

        } else {
            /**
             * No Data present. Forward input event.
             */
            // The first event of a key is forwarded at once and held nowhere: once used, it
            // becomes the reference through onUpdateCache, so no flush adds it again.
            return currBinEvent;
        }
    }

    /**
     * Per-key sampling state: the held event, the last used event, the start time of the window
     * and the farthest distance seen.
     */
    private class Data {

        UnEvent currBinEvent = null, prevBinEvent = null;
        long lastTimestamp = 0;
        float lastDistance = 0;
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
    public void onUpdateCache(UnEvent usedEvent) {
        int hashCode = usedEvent.getHashCode();
        Data cachedData = cache.get(hashCode);
        if (cachedData == null) {
            return;
        }

        // Only keys already tracked are updated; an unknown hash code is ignored rather than
        // creating a new entry.
        cachedData.prevBinEvent = usedEvent;
    }

    @Override
    public void dispose() {
        super.dispose();
        reset();
    }

    /**
     * Forward remaining events to the epsilon feature and from there to the report.
     */
    private void addCached(ContextReport report) {
        if (report == null || featuresMap == null)
            return;

        // epsilon stage listeners
        List<OnFeatureListener> listeners = featuresMap.get(6);
        if (listeners == null)
            return;

        for (Map.Entry<Integer, Data> entry : cache.entrySet()) {
            UnEvent currentEvent = entry.getValue().currBinEvent;
            if (currentEvent == null)
                continue;

            final int size = listeners.size();
            for (int i = 0; i < size; i++) {
                // Each held event runs through the listeners in order and stops at the first one
                // that returns null.
                currentEvent = listeners.get(i).addEvent(report, currentEvent);
                if (currentEvent == null)
                    break;
            }
        }
    }

    private void reset() {
        cache.clear();
        boostMode = false;
        if (Logger.shouldCreateLog(Log.DEBUG)) LOG.d("reset", "cleared");
    }
}
