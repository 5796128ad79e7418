/*
 * An event carrying one int at index 2, after the type id and timestamp, compared by absolute
 * difference.
 */
package com.brirodex.mobile.sdk.events;

import com.brirodex.mobile.sdk.model.EventType;

public class IntegerUnEvent extends UnEvent {

    public IntegerUnEvent(EventType eventType, int integerValue) {
        super(new Object[]{eventType.id, (long) 0, integerValue});
    }

    public int getInt() {
        // The int stored by the constructor is boxed as an Integer, so this cast unboxes it.
        return (int) this.values[2];
    }

    @Override
    public float distanceTo(UnEvent event) {
        if (!(event instanceof IntegerUnEvent)) return super.distanceTo(event);

        final IntegerUnEvent integerEvent = (IntegerUnEvent) event;
        return Math.abs(getInt() - integerEvent.getInt());
    }

    @Override
    public boolean isSimilar(UnEvent event, float accuracy) {
        if (accuracy == 0) return equals(event);
        if (!(event instanceof IntegerUnEvent)) return false;

        final IntegerUnEvent integerEvent = (IntegerUnEvent) event;

        // The difference must be strictly below accuracy: 3 and 5 aren't similar at accuracy 2 but
        // are at 2.5.
        return values.length == event.values.length &&
                getType().equals(integerEvent.getType()) &&
                Math.abs(getInt() - integerEvent.getInt()) < accuracy;
    }

    @Override
    public IntegerUnEvent duplicate() {
        // Copies the type and value only, so the copy's timestamp is 0.
        return new IntegerUnEvent(getType(), getInt());
    }
}
