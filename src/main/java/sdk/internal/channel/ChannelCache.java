package sdk.internal.channel;

import com.valravan.plugin.InterRewardModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reward plug-ins made so far, one per channel.
 */
public class ChannelCache {
    /**
     * Keyed by channel; the concurrent map allows reads and puts from any thread.
     */
    public static final Map<String, InterRewardModel> rewardModels = new ConcurrentHashMap<>();
}
