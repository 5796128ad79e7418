package com.brirodex.mobile.sdk.engine.listeners;

import com.brirodex.mobile.sdk.events.UnEvent;

/**
 * Told by LogicUpdateCache of each event that passed the filters, so it becomes the reference.
 */
public interface OnUpdateCacheListener {
    /**
     * This is called once per passing event. Rejected events never arrive.
     */
    void onUpdateCache(UnEvent usedEvent);
}
