package sdk.core.net.http.call.body;

/**
 * A request body of raw bytes.
 */
public class ByteBody {
    /**
     * The array is kept, not copied. Changing it before the request runs changes what is sent.
     */
    public final byte[] bytes;

    public ByteBody(byte[] bytes) {
        this.bytes = bytes;
    }
}
