package sdk.core.net.http.call.body;

import java.nio.charset.StandardCharsets;

/**
 * A request body of UTF-8 text.
 */
public class StringBody extends ByteBody {
    public StringBody(String text) {
        // Always UTF-8, whatever charset the request names. Null text throws.
        super(text.getBytes(StandardCharsets.UTF_8));
    }
}
