package sdk.core.net.callback;

/**
 * Marks who asked for a key exchange (see RsaKeyCallback).
 */
public interface RsaCallback {
}
