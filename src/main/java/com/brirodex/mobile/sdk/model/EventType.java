/*
 * Catalogues the event kinds the SDK records, each with a numeric id, a required category, an
 * optional SensorType for sensor-driven events and an allowSimilarities flag. A static map built
 * once from values() lets valueOf(int) turn a stored id back into its constant. Ids do not follow
 * declaration order, so id and ordinal cannot be used in place of each other.
 */
package com.brirodex.mobile.sdk.model;

import java.util.HashMap;
import java.util.Map;

public enum EventType {

    ON_PRESS_DOWN(36, CategoryEventType.TOUCHES),
    ON_MOVE(37, CategoryEventType.TOUCHES),
    ON_PRESS_UP(38, CategoryEventType.TOUCHES),

    ON_TEXT_BEFORE(47, true, CategoryEventType.KEY_PRESSES),
    ON_TEXT_ON(48, true, CategoryEventType.KEY_PRESSES),
    ON_TEXT_AFTER(49, true, CategoryEventType.KEY_PRESSES),

    ON_ORIENTATION_CHANGE(50, CategoryEventType.ORIENTATION_CHANGE),
    ON_BATTERY_CHANGE(51, CategoryEventType.BATTERY_CHANGE),

    ON_ACCELEROMETER(52, SensorType.TYPE_ACCELEROMETER, CategoryEventType.ACCELEROMETER),
    ON_MAGNETIC_FIELD(53, SensorType.TYPE_MAGNETIC_FIELD, CategoryEventType.MAGNETIC_FIELD),
    ON_GYROSCOPE(54, SensorType.TYPE_GYROSCOPE, CategoryEventType.GYROSCOPE),
    ON_PROXIMITY(55, SensorType.TYPE_PROXIMITY, CategoryEventType.PROXIMITY),
    ON_LIGHT(56, SensorType.TYPE_LIGHT, CategoryEventType.LIGHT),
    ON_PRESSURE(57, SensorType.TYPE_PRESSURE, CategoryEventType.PRESSURE),
    ON_AMBIENT_TEMPERATURE(58, SensorType.TYPE_AMBIENT_TEMPERATURE, CategoryEventType.AMBIENT_TEMPERATURE),
    ON_STEP_DETECTOR(59, SensorType.TYPE_STEP_DETECTOR, CategoryEventType.STEP_DETECTOR),
    ON_GEOMAGNETIC_ROTATION_VECTOR(60, SensorType.TYPE_GEOMAGNETIC_ROTATION_VECTOR, CategoryEventType.GEOMAGNETIC_ROTATION_VECTOR),

    ON_BOOST_MODE_CHANGE(100, CategoryEventType.CUSTOM),

    ON_KEY_DOWN(61, true, CategoryEventType.KEY_PRESSES),
    ON_KEY_UP(62, true, CategoryEventType.KEY_PRESSES),

    ON_CUSTOM_EVENT(200, true, CategoryEventType.CUSTOM);

    public final int id;
    public final boolean allowSimilarities;
    public final SensorType sensorType;
    public final CategoryEventType category;
    /**
     * Filled in the static block; ids are distinct now, but a duplicate would let the later
     * constant overwrite the earlier in lookups.
     */
    private static final Map<Integer, EventType> map = new HashMap<Integer, EventType>();

    static {
        map.clear();
        for (EventType value : values()) {
            map.put(value.id, value);
        }
    }

    /**
     * The shorter constructors default sensorType to null and allowSimilarities to false, all
     * ending in the four-argument form.
     */
    EventType(final int id, final CategoryEventType category) {
        this(id, null, false, category);
    }

    EventType(final int id, final SensorType sensorType, final CategoryEventType category) {
        this(id, sensorType, false, category);
    }

    EventType(final int id, final boolean allowSimilarities, final CategoryEventType category) {
        this(id, null, allowSimilarities, category);
    }

    EventType(final int id, final SensorType sensorType, final boolean allowSimilarities, final CategoryEventType category) {
        // A null category throws during enum class initialization, so the whole enum would fail to
        // load.
        if (category == null)
            throw new IllegalArgumentException("category must not be null! check sensorType: '" + sensorType + "'");

        this.id = id;
        this.category = category;
        this.sensorType = sensorType;
        this.allowSimilarities = allowSimilarities;
    }

    /**
     * Overloads the built-in valueOf(String); returns null for an id with no constant, such as 99.
     */
    public static EventType valueOf(final int id) {
        return map.get(id);
    }
}
