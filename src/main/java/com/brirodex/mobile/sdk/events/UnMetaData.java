/*
 * Holds one key/value pair in a two-slot Object array, so it can be read by name or as raw values.
 * For example, key "a" and value "b" print as UnMetaData[a,b].
 */
package com.brirodex.mobile.sdk.events;

public class UnMetaData {
    protected final Object[] values;

    public UnMetaData(String key, String value) {
        this.values = new Object[] {key, value};
    }

    public String getKey() {
        return (String)values[0];
    }

    public String getValue() {
        return (String)values[1];
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UnMetaData");
        sb.append("[");
        for (Object value : values) {
            sb.append(value).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");
        return sb.toString();
    }

    public Object[] getValues() {
        return values;
    }
}
