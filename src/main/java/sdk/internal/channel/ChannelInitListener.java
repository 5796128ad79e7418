package sdk.internal.channel;

/**
 * Told once whether the reward plug-ins' networks started.
 */
public interface ChannelInitListener {
    /**
     * isSuccess is false when the networks did not start.
     */
    void onInitResult(boolean isSuccess);
}
