package com.brirodex.mobile.sdk.events;

import com.brirodex.mobile.sdk.model.EventType;

public class KeyUnEvent extends UnEvent {
    public KeyUnEvent(EventType eventType, int source, int deviceId) {
        // source is stored at index 2 and read by getSource. deviceId is stored at index 3 and read
        // by getDeviceId.
        super(new Object[]{eventType.id, (long) 0, source, deviceId});
    }

    public int getSource() {
        return (int) this.values[2];
    }

    public int getDeviceId() {
        return (int) this.values[3];
    }

    /**
     * The copy has its timestamp reset to 0.
     */
    @Override
    public KeyUnEvent duplicate() {
        return new KeyUnEvent(getType(), getSource(), getDeviceId());
    }
}
