/*
 * An event carrying one float at index 2, after the type id and timestamp, compared by absolute
 * difference.
 */
package com.brirodex.mobile.sdk.events;

import com.brirodex.mobile.sdk.model.EventType;

public class FloatUnEvent extends UnEvent {

    public FloatUnEvent(EventType eventType, float floatValue) {
        // The timestamp starts at 0 and is set later through setTimestamp.
        super(new Object[]{eventType.id, (long) 0, floatValue});
    }

    public float getFloat() {
        return (float) this.values[2];
    }

    @Override
    public float distanceTo(UnEvent event) {
        // For other event types the base class returns -1.
        if (!(event instanceof FloatUnEvent)) return super.distanceTo(event);

        final FloatUnEvent floatEvent = (FloatUnEvent) event;
        return Math.abs(getFloat() - floatEvent.getFloat());
    }

    @Override
    public boolean isSimilar(UnEvent event, float accuracy) {
        // With accuracy 0, all values except the timestamp must be equal. Otherwise the difference
        // must be strictly below accuracy: 1.0 and 1.4 match at 0.5 but not at 0.4.
        if (accuracy == 0) return equals(event);
        if (!(event instanceof FloatUnEvent)) return false;

        final FloatUnEvent floatEvent = (FloatUnEvent) event;

        return values.length == event.values.length &&
                getType().equals(floatEvent.getType()) &&
                Math.abs(getFloat() - floatEvent.getFloat()) < accuracy;
    }

    @Override
    public FloatUnEvent duplicate() {
        // Copies the type and value only, so the copy's timestamp is 0.
        return new FloatUnEvent(getType(), getFloat());
    }
}
