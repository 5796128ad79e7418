/*
 * An event carrying an x, y, z float triple at indices 2 to 4. Distance is the sum of per-axis
 * differences, and similarity is checked axis by axis.
 */
package com.brirodex.mobile.sdk.events;

import com.brirodex.mobile.sdk.model.EventType;

public class Position3DUnEvent extends UnEvent {
    public Position3DUnEvent(EventType eventType, float positionX, float positionY, float positionZ) {
        super(new Object[]{eventType.id, (long) 0, positionX, positionY, positionZ});
    }

    public float getX() {
        return (float) this.values[2];
    }

    public float getY() {
        return (float) this.values[3];
    }

    public float getZ() {
        return (float) this.values[4];
    }

    @Override
    public float distanceTo(UnEvent event) {
        if (!(event instanceof Position3DUnEvent)) return super.distanceTo(event);

        final Position3DUnEvent positionEvent = (Position3DUnEvent) event;
        // Sum of absolute per-axis differences: (0,0,0) to (1,2,-2) gives 1+2+2 = 5.
        return Math.abs(getX() - positionEvent.getX()) +
                Math.abs(getY() - positionEvent.getY()) +
                Math.abs(getZ() - positionEvent.getZ());
    }

    @Override
    public boolean isSimilar(UnEvent event, float accuracy) {
        if (accuracy == 0) return equals(event);
        if (!(event instanceof Position3DUnEvent)) return false;

        final Position3DUnEvent positionEvent = (Position3DUnEvent) event;
        // Each axis is checked on its own, so (0,0,0) and (0.4,0.4,0.4) match at accuracy 0.5 even
        // though their distance is 1.2.
        return values.length == event.values.length &&
                getType().equals(positionEvent.getType()) &&
                Math.abs(getX() - positionEvent.getX()) < accuracy &&
                Math.abs(getY() - positionEvent.getY()) < accuracy &&
                Math.abs(getZ() - positionEvent.getZ()) < accuracy;
    }

    @Override
    public Position3DUnEvent duplicate() {
        // Copies the coordinates and type but not the timestamp, which becomes 0.
        return new Position3DUnEvent(getType(), getX(), getY(), getZ());
    }
}
