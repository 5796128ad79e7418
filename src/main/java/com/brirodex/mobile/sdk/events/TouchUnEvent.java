/*
 * A touch sample storing position, size, pressure and orientation as floats and pointer, source,
 * tool and device as ints, at indices 2 to 10. Its hash code depends only on type, pointer and
 * device. Distance uses position only, and similarity adds pointer and per-field float tolerances.
 */
package com.brirodex.mobile.sdk.events;

import com.brirodex.mobile.sdk.model.EventType;

import java.util.Arrays;

public class TouchUnEvent extends UnEvent {
    public TouchUnEvent(EventType eventType, float touchPositionX, float touchPositionY, float size, float pressure, float orientation, int pointerId, int source, int tool, int deviceId) {
        // The hash code is passed explicitly, so every sample of one pointer on one device with
        // the same type shares a hash, whatever its position.
        super(new Object[]{eventType.id, (long) 0, touchPositionX, touchPositionY, size, pressure, orientation, pointerId, source, tool, deviceId}, createHashCode(eventType, pointerId, deviceId));
    }

    /**
     * Static, so the same hash can be computed from the three ids without building an event.
     */
    public static int createHashCode(EventType eventType, int pointerId, int deviceId) {
        return Arrays.hashCode(new int[]{eventType.id, pointerId, deviceId});
    }

    public float getX() {
        return (float) this.values[2];
    }

    public float getY() {
        return (float) this.values[3];
    }

    public float getSize() {
        return (float) this.values[4];
    }

    public float getPressure() {
        return (float) this.values[5];
    }

    public float getOrientation() {
        return (float) this.values[6];
    }

    public int getPointerId() {
        return (int) this.values[7];
    }

    public int getSource() {
        return (int) this.values[8];
    }

    public int getTool() {
        return (int) this.values[9];
    }

    public int getDeviceId() {
        return (int) this.values[10];
    }


    @Override
    public float distanceTo(UnEvent event) {
        if (!(event instanceof TouchUnEvent)) return super.distanceTo(event);

        final TouchUnEvent touchEvent = (TouchUnEvent) event;
        // Only x and y count: (10,10) to (13,6) gives 3+4 = 7.
        return Math.abs(getX() - touchEvent.getX()) +
                Math.abs(getY() - touchEvent.getY());
    }

    @Override
    public boolean isSimilar(UnEvent event, float accuracy) {
        if (accuracy == 0) return equals(event);
        if (!(event instanceof TouchUnEvent)) return false;

        final TouchUnEvent touchEvent = (TouchUnEvent) event;
        // The pointer id must match. Source, tool and device aren't compared at all here, though
        // equals checks them when accuracy is 0.
        return values.length == event.values.length &&
                getType().equals(touchEvent.getType()) &&
                getPointerId() == touchEvent.getPointerId() &&
                Math.abs(getX() - touchEvent.getX()) < accuracy &&
                Math.abs(getY() - touchEvent.getY()) < accuracy &&
                Math.abs(getSize() - touchEvent.getSize()) < accuracy &&
                Math.abs(getPressure() - touchEvent.getPressure()) < accuracy &&
                Math.abs(getOrientation() - touchEvent.getOrientation()) < accuracy;
    }

    @Override
    public TouchUnEvent duplicate() {
        // Copies every field except the timestamp, which becomes 0. The hash code is recomputed
        // from the same type, pointer and device.
        return new TouchUnEvent(getType(), getX(), getY(), getSize(), getPressure(), getOrientation(), getPointerId(), getSource(), getTool(), getDeviceId());
    }
}
