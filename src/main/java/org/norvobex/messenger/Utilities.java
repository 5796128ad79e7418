/*
 * Holds four named background queues as shared static fields, and an MD5 helper that hashes a
 * string's UTF-8 bytes and returns the digest as lower-case hex, or logs the error and returns
 * null if hashing fails.
 */
package org.norvobex.messenger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The shared background queues and the MD5 helper.
 */
public class Utilities {
    public static volatile DispatchQueue stageQueue = new DispatchQueue("stageQueue");
    public static volatile DispatchQueue globalQueue = new DispatchQueue("globalQueue");
    public static volatile DispatchQueue searchQueue = new DispatchQueue("searchQueue");
    public static volatile DispatchQueue phoneBookQueue = new DispatchQueue("phoneBookQueue");

    /** Lower-case hex MD5 of the UTF-8 bytes; null for null. */
    public static String MD5(String md5) {
        if (md5 == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(md5.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so each byte gives
                // exactly two hex digits, here "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            FileLog.e(e);
        }
        return null;
    }
}
