package com.brirodex.mobile.sdk.model;

import android.hardware.Sensor;

/**
 * The sensors the SDK can follow. getType() is the android.hardware.Sensor type; battery and
 * orientation have no hardware sensor and give 0.
 */
public enum SensorType implements ISensorType {
    /**
     * 0 matches no Sensor type constant. Battery and orientation share it, so getType() alone
     * cannot tell them apart.
     */
    TYPE_BATTERY_CHANGE(0),
    TYPE_ORIENTATION_CHANGE(0),
    TYPE_ACCELEROMETER(Sensor.TYPE_ACCELEROMETER),
    TYPE_MAGNETIC_FIELD(Sensor.TYPE_MAGNETIC_FIELD),
    TYPE_GYROSCOPE(Sensor.TYPE_GYROSCOPE),
    TYPE_PROXIMITY(Sensor.TYPE_PROXIMITY),
    TYPE_LIGHT(Sensor.TYPE_LIGHT),
    TYPE_PRESSURE(Sensor.TYPE_PRESSURE),
    TYPE_AMBIENT_TEMPERATURE(Sensor.TYPE_AMBIENT_TEMPERATURE),
    TYPE_STEP_DETECTOR(Sensor.TYPE_STEP_DETECTOR),
    TYPE_GEOMAGNETIC_ROTATION_VECTOR(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR);

    private final int type;

    SensorType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
