/*
 * An event holding a view id at index 2 and a key length at index 3. It is compared by view id,
 * with a tolerance on the length.
 */
package com.brirodex.mobile.sdk.events;

import com.brirodex.mobile.sdk.model.EventType;

public class KeyWatcherAfter extends UnEvent {
    public KeyWatcherAfter(EventType eventType, int viewId, int keyLength) {
        // Sets values directly and implicitly runs the no-argument UnEvent constructor, so
        // getHashCode returns -1 for these events.
        this.values = new Object[]{eventType.id, (long) 0, viewId, keyLength};
    }

    public int getViewId() {
        return (int) this.values[2];
    }

    public int getLength() {
        return (int) this.values[3];
    }

    @Override
    public float distanceTo(UnEvent event) {
        if (!(event instanceof KeyWatcherAfter)) return super.distanceTo(event);

        final KeyWatcherAfter keyWatcherAfter = (KeyWatcherAfter) event;
        // Only the view ids are compared, so events differing only in length have distance 0.
        return Math.abs(getViewId() - keyWatcherAfter.getViewId());
    }

    @Override
    public boolean isSimilar(UnEvent event, float accuracy) {
        if (accuracy == 0) return equals(event);
        if (!(event instanceof KeyWatcherAfter)) return false;

        final KeyWatcherAfter keyWatcherAfter = (KeyWatcherAfter) event;
        // The view id must match exactly, and only the length may differ by less than accuracy.
        return values.length == event.values.length &&
                getType().equals(keyWatcherAfter.getType()) &&
                getViewId() == keyWatcherAfter.getViewId() &&
                Math.abs(getLength() - keyWatcherAfter.getLength()) < accuracy;
    }

    @Override
    public KeyWatcherAfter duplicate() {
        // Copies everything but the timestamp, which becomes 0.
        return new KeyWatcherAfter(getType(), getViewId(), getLength());
    }
}
