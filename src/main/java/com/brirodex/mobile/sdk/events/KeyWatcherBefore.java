/*
 * An event holding a view id and four ints (start, count, after, key length) at indices 2 to 6. It
 * matches on view id, with a per-field tolerance on the rest.
 */
package com.brirodex.mobile.sdk.events;

import com.brirodex.mobile.sdk.model.EventType;

public class KeyWatcherBefore extends UnEvent {
    public KeyWatcherBefore(EventType eventType, int viewId, int start, int count, int after, int keyLength) {
        // Sets values directly and implicitly runs the no-argument UnEvent constructor, so
        // getHashCode returns -1.
        this.values = new Object[]{eventType.id, (long) 0, viewId, start, count, after, keyLength};
    }

    public int getViewId() {
        return (int) this.values[2];
    }

    public int getStart() {
        return (int) this.values[3];
    }

    public int getCount() {
        return (int) this.values[4];
    }

    public int getAfter() {
        return (int) this.values[5];
    }

    public int getLength() {
        return (int) this.values[6];
    }

    @Override
    public float distanceTo(UnEvent event) {
        if (!(event instanceof KeyWatcherBefore)) return super.distanceTo(event);

        final KeyWatcherBefore keyWatcherBefore = (KeyWatcherBefore) event;
        // Only the view ids are compared, and the other four fields have no effect on the
        // distance.
        return Math.abs(getViewId() - keyWatcherBefore.getViewId());
    }

    @Override
    public boolean isSimilar(UnEvent event, float accuracy) {
        if (accuracy == 0) return equals(event);
        if (!(event instanceof KeyWatcherBefore)) return false;

        final KeyWatcherBefore keyWatcherBefore = (KeyWatcherBefore) event;
        // The view id must match exactly, and each other field must separately differ by less than
        // accuracy. At accuracy 2, start 3 against 4 passes but count 1 against 3 fails.
        return values.length == event.values.length &&
                getType().equals(keyWatcherBefore.getType()) &&
                getViewId() == keyWatcherBefore.getViewId() &&
                Math.abs(getStart() - keyWatcherBefore.getStart()) < accuracy &&
                Math.abs(getCount() - keyWatcherBefore.getCount()) < accuracy &&
                Math.abs(getAfter() - keyWatcherBefore.getAfter()) < accuracy &&
                Math.abs(getLength() - keyWatcherBefore.getLength()) < accuracy;
    }

    @Override
    public KeyWatcherBefore duplicate() {
        // Copies everything but the timestamp, which becomes 0.
        return new KeyWatcherBefore(getType(), getViewId(), getStart(), getCount(), getAfter(), getLength());
    }
}
