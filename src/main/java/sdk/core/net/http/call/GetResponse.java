package sdk.core.net.http.call;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A received response: status, charset and the body (as a stream, as bytes, or as text once read).
 */
public class GetResponse {
    public final int statusCode;
    public final String charset;
    public final InputStream stream;
    /**
     * Null until something assigns it. The constructor does not decode data into it.
     */
    public String body;
    private final byte[] data;

    /**
     * stream and bytes() share one array. Reading the stream leaves bytes() whole. Null data
     * throws from the ByteArrayInputStream constructor.
     */
    public GetResponse(int statusCode, String charset, byte[] data) {
        this.statusCode = statusCode;
        this.charset = charset;
        this.data = data;
        this.stream = new ByteArrayInputStream(data);
    }

    public byte[] bytes() {
        return data;
    }

    public void close() {
        try {
            stream.close();
        } catch (IOException ignored) {
            // a byte stream does not fail to close
        }
    }
}
