package com.brirodex.mobile.sdk.events;

import com.brirodex.mobile.sdk.model.EventType;

import java.util.Arrays;

/**
 * This model describes the input events to process.
 */
public class UnEvent {
    /**
     * Index 0 holds the event type id and index 1 holds the timestamp as a Long. Subclass values
     * start at index 2.
     */
    protected Object[] values;
    protected int hashCode;

    /**
     * Leaves values null. Subclasses using this constructor must assign values themselves, and
     * hashCode stays -1.
     */
    protected UnEvent() {
        values = null;
        hashCode = -1;
    }


    public UnEvent(EventType eventType) {
        this(new Object[]{eventType.id, (long) 0});
    }

    public UnEvent(Object[] values) {
        this.values = values;
        // The hash comes from the type id alone, so every event of one type shares it.
        this.hashCode = Arrays.hashCode(new int[]{getType().id});
    }

    public UnEvent(Object[] values, int hashCode) {
        this.values = values;
        this.hashCode = hashCode;
    }

    public void setTimestamp(long timestamp) {
        this.values[1] = timestamp;
    }

    /**
     * @return The timestamp of that event.
     */
    public long getTimestamp() {
        // The cast requires a Long at index 1, which is why constructors store (long) 0 rather
        // than an int.
        return (long) this.values[1];
    }

    public int getHashCode() {
        return hashCode;
    }

    public EventType getType() {
        return EventType.valueOf((int) this.values[0]);
    }

    /**
     * Will compare the values ignoring the timestamp...
     *
     * @return True in case the events match.
     */
    public boolean isSimilar(UnEvent event, float accuracy) {
        return equals(event);
    }

    public boolean equals(UnEvent event) {
        // Events with different value counts never match.
        if (this.values.length != event.values.length) return false;

        // Ignore the timestamp that would give us different values always.
        for (int i = 0; i < this.values.length; i++) {
            if (i == 1) continue;
            Object value1 = this.values[i];
            Object value2 = event.values[i];

            // In case of NULL on any of two.
            if (value1 == null && value2 == null) continue;
            if (value1 == null || value2 == null) {
                return false;
            }

            // check data...
            if (!value1.equals(value2)) return false;
        }
        return true;
    }

    /**
     * The base copy keeps only the type. Its timestamp is reset to 0.
     */
    public UnEvent duplicate() {
        return new UnEvent(getType());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getType()).append("[");
        for (Object object : values) {
            builder.append(object).append(",");
        }
        // Removes the trailing comma. This assumes values holds at least one entry.
        builder.deleteCharAt(builder.length() - 1);
        builder.append("]");

        return builder.toString();
    }

    public Object[] getValues() {
        return values;
    }

    /**
     * @return -1 for events that can't be compared; subclasses override this
     * to measure the difference of their own values.
     */
    public float distanceTo(UnEvent to) {
        // Callers should treat a negative result as not comparable, not as a distance.
        return -1;
    }
}
