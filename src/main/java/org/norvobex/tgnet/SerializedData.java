package org.norvobex.tgnet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads little-endian integers and length-prefixed, 4-byte padded strings from a byte array.
 * A read past the end throws when exception is set, and otherwise gives 0 or null.
 */
public class SerializedData {
    private final DataInputStream in;

    public SerializedData(byte[] data) {
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public int readInt32(boolean exception) {
        try {
            int i = 0;
            for (int j = 0; j < 4; j++) {
                // Little-endian: byte j fills bits 8j..8j+7, so the bytes 01 02 03 04 give
                // 0x04030201.
                i |= in.readUnsignedByte() << (j * 8);
            }
            return i;
        } catch (Exception e) {
            if (exception) {
                throw new RuntimeException("read int32 error", e);
            }
        }
        // On a failed read without exception, 0 cannot be told apart from a stored 0. The stream
        // stays partly consumed.
        return 0;
    }

    /** A length byte (or 254 and three length bytes), the UTF-8 bytes, then padding to 4 bytes. */
    public String readString(boolean exception) {
        try {
            int sl = 1;
            int l = in.readUnsignedByte();
            // Both 254 and 255 take the long form: three little-endian bytes, up to 16,777,215.
            if (l >= 254) {
                l = in.readUnsignedByte() | (in.readUnsignedByte() << 8) | (in.readUnsignedByte() << 16);
                sl = 4;
            }
            byte[] b = new byte[l];
            in.readFully(b);
            // The length header counts toward alignment. A short length 5 gives 1+5=6, so 2
            // padding bytes. A long length 300 gives 4+300=304, so none.
            int padding = (4 - (l + sl) % 4) % 4;
            // At the end of data this skips what is left without throwing.
            in.skipBytes(padding);
            return new String(b, StandardCharsets.UTF_8);
        } catch (Exception e) {
            if (exception) {
                throw new RuntimeException("read string error", e);
            }
        }
        return null;
    }
}
