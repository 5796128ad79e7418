/*
 * Static holder for the SDK's context, the shared ext map and a soft-referenced memory cache. It
 * also provides helpers over the valravan_sdk preferences and AES byte encryption. The preference
 * helpers take their own context and fall back to defaults when it is null. encrypt and decrypt
 * share crypt, which reports any failure as null.
 */
package sdk.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's context, its preferences with their memory cache, the ext data sent with each request
 * and the body encryption with the session key (AES, the 16-character key's bytes).
 */
public class ExtHelper {
    public static final String PREFS = "valravan_sdk";
    public static Context context;
    /**
     * The garbage collector may clear this map, and putCache then starts an empty one, so earlier
     * entries can vanish.
     */
    public static SoftReference<Map<String, Object>> cacheRef;
    /**
     * getExt returns this live concurrent map itself, so changes made by callers are shared.
     */
    public static final Map<String, Object> ext = new ConcurrentHashMap<>();

    public static SharedPreferences getPreferences(Context context) {
        // A null context yields null, which contains and getBoolean treat as absent, giving false
        // and the default.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        return preferences != null && preferences.contains(key);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences != null ? preferences.getBoolean(key, defaultValue) : defaultValue;
    }

    public static synchronized void putCache(String key, Object value) {
        Map<String, Object> map = cacheRef != null ? cacheRef.get() : null;
        if (map == null) {
            map = new ConcurrentHashMap<>();
            cacheRef = new SoftReference<>(map);
        }
        map.put(key, value);
    }

    public static Map<String, Boolean> newChannelMap() {
        // The concurrent map rejects null keys and values, while the two HashMap helpers accept
        // them.
        return new ConcurrentHashMap<>();
    }

    public static Map<String, Object> newMap() {
        return new HashMap<>();
    }

    public static Map<String, String> newParamMap() {
        return new HashMap<>();
    }

    public static Map<String, Object> getExt() {
        return ext;
    }

    /** Returns null when the key is not a valid AES key. */
    public static byte[] encrypt(String plain, String key) {
        // The key's UTF-8 bytes are the AES key, so only 16, 24 or 32 bytes work. A 16-character
        // ASCII key gives AES-128, and a null key or one of another length makes crypt return
        // null.
        return crypt(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8),
                key == null ? null : key.getBytes(StandardCharsets.UTF_8));
    }

    /** Returns null when the data does not decrypt with this key. */
    public static byte[] decrypt(byte[] data, byte[] key) {
        return crypt(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] crypt(int mode, byte[] data, byte[] key) {
        try {
            // PKCS5 padding always adds bytes: 20 bytes of input give 32 bytes of output, and
            // exactly 16 also give 32.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
