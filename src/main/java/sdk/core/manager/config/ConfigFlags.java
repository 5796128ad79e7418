package sdk.core.manager.config;

/**
 * Set when the server rejects the session key, so the next key exchange refreshes the config.
 */
public class ConfigFlags {
    /**
     * Volatile so a flag set on one thread is seen by the next exchange on another.
     */
    public static volatile boolean keyInvalid;
}
