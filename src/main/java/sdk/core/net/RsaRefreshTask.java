package sdk.core.net;

import com.valravan.tpartyutils.warpnet.wrapper.NetWrapper;

import sdk.core.base.config.AdConfig;

/**
 * The scheduled key exchange that renews the session key.
 */
public class RsaRefreshTask implements Runnable {
    public final RsaKeyCallback callback;

    public RsaRefreshTask(RsaKeyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // host and mediaId are read when the task runs, not when it was made. A change to AdConfig
        // in between is used.
        NetWrapper.getRsaPubKey(AdConfig.host, AdConfig.mediaId, callback);
    }
}
