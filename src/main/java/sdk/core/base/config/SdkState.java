package sdk.core.base.config;

import com.valravan.ownassist.data.ADEncrypt;

/**
 * Runtime state of the ad SDK: the key exchange in flight, its answer and the last redirect.
 */
public class SdkState {
    /**
     * Volatile so a write on one thread is seen on another. The fields are read and set
     * separately, not as one step.
     */
    public static volatile boolean fetching;
    public static volatile ADEncrypt adEncrypt;
    public static volatile Object redirectCache;
}
