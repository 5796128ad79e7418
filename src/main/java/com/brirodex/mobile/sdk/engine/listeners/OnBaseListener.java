/*
 * Stores sub-features grouped by an integer key. addFeature appends listeners to the key's list,
 * and dispose recursively disposes every stored listener before dropping the whole map.
 */
package com.brirodex.mobile.sdk.engine.listeners;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnBaseListener {
    /**
     * Null until the first addFeature and again after dispose, so readers must check for null.
     */
    protected Map<Integer, List<OnFeatureListener>> featuresMap;

    /**
     * A null array is a no-op. Lists accumulate in call order, so adding A and then B under key 7
     * gives [A, B], and duplicates are appended again.
     */
    protected OnBaseListener addFeature(int listenerKey, OnFeatureListener... listeners) {
        if (listeners == null) {
            return this;
        }

        // Init the features...
        List<OnFeatureListener> listenerList;
        if (featuresMap == null) {
            featuresMap = new HashMap<>();
            listenerList = new ArrayList<>();
        } else {
            listenerList = featuresMap.get(listenerKey);
            if (listenerList == null) {
                listenerList = new ArrayList<>();
            }
        }
        listenerList.addAll(Arrays.asList(listeners));
        featuresMap.put(listenerKey, listenerList);

        return this;
    }

    protected void dispose() {
        if (featuresMap == null) return;

        for (Map.Entry<Integer, List<OnFeatureListener>> entry : featuresMap.entrySet()) {
            final List<OnFeatureListener> listeners = entry.getValue();
            if (listeners == null) continue;
            for (OnFeatureListener listener : listeners) {
                listener.dispose();
            }
            listeners.clear();
        }

        featuresMap.clear();
        // Set to null so that a later addFeature builds a fresh map.
        featuresMap = null;
    }
}
