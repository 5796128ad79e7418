package sdk.core.net;

import sdk.core.net.callback.RsaCallback;

/**
 * A key exchange request: type 1 keeps the key fresh by scheduling the next exchange before the
 * key's ttl runs out; other types exchange once.
 */
public class RsaKeyCallback implements RsaCallback {
    /**
     * Final, so a callback's kind cannot change between exchanges.
     */
    public final int type;

    public RsaKeyCallback(int type) {
        this.type = type;
    }
}
