/*
 * Declares two static native methods that each take an input and an output ByteBuffer and return
 * an int.
 */
package org.norvobex.messenger.voip;

import java.nio.ByteBuffer;

public class Resampler {

    public static native int convert44to48(ByteBuffer bufferIn, ByteBuffer bufferOut);
    public static native int convert48to44(ByteBuffer bufferIn, ByteBuffer bufferOut);
}
