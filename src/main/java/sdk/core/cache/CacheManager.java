package sdk.core.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Request keys of preloads in flight: their results go into the ad pool, not to a listener.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    /**
     * A concurrent map, so keys can be added and removed from several threads without outside
     * locking.
     */
    public final Map<String, String> pending = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }
}
