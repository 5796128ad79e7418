package org.norvobex.tgnet;

/**
 * Base of the serialized types: each reads its fields from a SerializedData.
 */
public class TLObject {

    /**
     * Reads nothing by default. Subclasses read their fields in wire order.
     */
    public void readParams(SerializedData stream, boolean exception) {
    }
}
