/*
 * An event holding a view id and four ints (start, before, count, length) at indices 2 to 6. It
 * matches on view id, with a per-field tolerance on the rest.
 */
package com.brirodex.mobile.sdk.events;

import com.brirodex.mobile.sdk.model.EventType;

public class KeyWatcherOn extends UnEvent {
    public KeyWatcherOn(EventType eventType, int viewId, int start, int before, int count, int length) {
        // Here count sits at index 5 after before, while KeyWatcherBefore keeps count at index 4.
        // hashCode stays -1 because the no-argument UnEvent constructor runs.
        this.values = new Object[]{eventType.id, (long) 0, viewId, start, before, count, length};
    }

    public int getViewId() {
        return (int) this.values[2];
    }

    public int getStart() {
        return (int) this.values[3];
    }

    public int getBefore() {
        return (int) this.values[4];
    }

    public int getCount() {
        return (int) this.values[5];
    }

    public int getLength() {
        return (int) this.values[6];
    }

    @Override
    public float distanceTo(UnEvent event) {
        if (!(event instanceof KeyWatcherOn)) return super.distanceTo(event);

        final KeyWatcherOn keyWatcherOn = (KeyWatcherOn) event;
        // Only the view ids are compared, and the other four fields have no effect on the
        // distance.
        return Math.abs(getViewId() - keyWatcherOn.getViewId());
    }

    @Override
    public boolean isSimilar(UnEvent event, float accuracy) {
        if (accuracy == 0) return equals(event);
        if (!(event instanceof KeyWatcherOn)) return false;

        final KeyWatcherOn keyWatcherOn = (KeyWatcherOn) event;
        // The view id must match exactly, and start, before, count and length must each differ by
        // less than accuracy.
        return values.length == event.values.length &&
                getType().equals(keyWatcherOn.getType()) &&
                getViewId() == keyWatcherOn.getViewId() &&
                Math.abs(getStart() - keyWatcherOn.getStart()) < accuracy &&
                Math.abs(getBefore() - keyWatcherOn.getBefore()) < accuracy &&
                Math.abs(getCount() - keyWatcherOn.getCount()) < accuracy &&
                Math.abs(getLength() - keyWatcherOn.getLength()) < accuracy;
    }

    @Override
    public KeyWatcherOn duplicate() {
        // Copies everything but the timestamp, which becomes 0.
        return new KeyWatcherOn(getType(), getViewId(), getStart(), getBefore(), getCount(), getLength());
    }
}
