/*
 * One category for each SensorType, plus categories for touches, key presses and custom events.
 */
package com.brirodex.mobile.sdk.model;

/**
 * The category of each EventType.
 */
public enum CategoryEventType {
    TOUCHES,
    KEY_PRESSES,
    ORIENTATION_CHANGE,
    BATTERY_CHANGE,
    ACCELEROMETER,
    MAGNETIC_FIELD,
    GYROSCOPE,
    PROXIMITY,
    LIGHT,
    PRESSURE,
    AMBIENT_TEMPERATURE,
    STEP_DETECTOR,
    GEOMAGNETIC_ROTATION_VECTOR,
    CUSTOM
}
