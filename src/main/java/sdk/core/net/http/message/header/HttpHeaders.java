/*
 * Request headers kept in insertion order. add replaces any value under the same name and returns
 * this for chaining.
 */
package sdk.core.net.http.message.header;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers.
 */
public class HttpHeaders {
    public final Map<String, String> values = new LinkedHashMap<>();

    public HttpHeaders add(String name, String value) {
        values.put(name, value);
        return this;
    }
}
