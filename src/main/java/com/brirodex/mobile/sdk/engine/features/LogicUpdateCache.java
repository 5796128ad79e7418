/*
 * Every incoming event is handed to each OnUpdateCacheListener feature registered under key 8, in
 * list order. The event itself is returned unchanged, so this feature never alters or stops the
 * chain.
 */
package com.brirodex.mobile.sdk.engine.features;

import android.util.Log;

import com.brirodex.mobile.sdk.engine.listeners.OnFeatureListener;
import com.brirodex.mobile.sdk.engine.listeners.OnUpdateCacheListener;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.reports.ContextReport;
import com.brirodex.mobile.sdk.utils.Logger;

import java.util.List;

public class LogicUpdateCache extends OnFeatureListener {

    LogicUpdateCache(String name) {
        super(name);
    }

    /**
     * Throws on the first listener that doesn't extend OnFeatureListener, before any listener is
     * registered.
     */
    public void addUpdateCacheLogic(OnUpdateCacheListener... listeners) {
        final OnFeatureListener[] onFeatureListeners = new OnFeatureListener[listeners.length];
        for (int i = 0; i < listeners.length; i++) {
            if (!(listeners[i] instanceof OnFeatureListener)) {
                throw new RuntimeException("Listener must be an instanceof " + OnFeatureListener.class.getSimpleName());
            }
            onFeatureListeners[i] = (OnFeatureListener) listeners[i];
        }
        addFeature(8, onFeatureListeners);
    }

    @Override
    public UnEvent addEvent(ContextReport contextReport, UnEvent event) {
        // With no features registered the event passes through without any calls.
        if (featuresMap == null) return event;

        final List<OnFeatureListener> onUpdateListeners = featuresMap.get(8);
        if (onUpdateListeners != null) {
            for (int i = 0; i < onUpdateListeners.size(); i++) {
                // Entries under key 8 can also arrive through addFeature directly, so each one is
                // checked. Non-matching entries are logged as errors and skipped instead of
                // throwing.
                if (!(onUpdateListeners.get(i) instanceof OnUpdateCacheListener)) {
                    if (Logger.shouldCreateLog(Log.ERROR)) {
                        LOG.e("addEvent", "Listener must be an instanceof " + OnUpdateCacheListener.class.getSimpleName());
                    }
                    continue;
                }
                ((OnUpdateCacheListener) onUpdateListeners.get(i)).onUpdateCache(event);
            }
        }

        // The same event instance is returned whatever the listeners did with it.
        return event;
    }
}
