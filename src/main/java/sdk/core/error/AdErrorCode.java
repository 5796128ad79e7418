package sdk.core.error;

/**
 * The SDK's own errors reported to ad listeners.
 */
public class AdErrorCode {
    /**
     * Shared constants. Listeners tell them apart by code.
     */
    public static final ErrorInfo AD_OTHER_ERROR = new ErrorInfo(40000, "ad load failed");
    public static final ErrorInfo AD_REQUEST_TIMEOUT = new ErrorInfo(40001, "ad request timed out");
}
