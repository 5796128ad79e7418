/*
 * Process-wide in-memory store of loaded ad material. memoryCache maps buyer keys to cached reward
 * videos with their creation time and lifetime, and rewardCacheKey maps each ad code to its
 * ordered list of buyers. Lookups by ad code go through the buyer list to memoryCache and prune
 * entries that report themselves unavailable. getDataByAdCode hands out an entry by removing it,
 * and onDestroy empties every map but keeps the singleton.
 */
package com.valravan.matecache;

import sdk.core.log.LogUtils;

import com.valravan.databean.MateAd;
import com.valravan.databean.nor.AdBuyerInfo;
import com.valravan.databean.nor.LogEventBean;
import com.valravan.listener.obj.FullScreenVideo;
import com.valravan.listener.obj.MemoryCacheData;
import com.valravan.listener.obj.RewardVideo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * 物料珠城 根据类型是否有潜在对象物料
 */

public final class AdMaterialCached {
    public  static volatile AdMaterialCached instance;
    public ConcurrentHashMap<String, MemoryCacheData> memoryCache = new ConcurrentHashMap<>();
    public volatile ConcurrentHashMap<String, List<MateAd>> nativeHashMap = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, List<AdBuyerInfo>> rewardCacheKey = new ConcurrentHashMap<>();
    public static AdMaterialCached getInstance() {
        if (instance == null) {
            synchronized (AdMaterialCached.class) {
                if (instance == null) {
                    instance = new AdMaterialCached();
                }
            }
        }
       return instance;
    }
    public ConcurrentHashMap<String, FullScreenVideo> fullScreenHashMap = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, RewardVideo> rewardHashMap = new ConcurrentHashMap<>();

    /**
     * Checks every buyer rather than stopping at the first hit, so each unavailable or absent
     * entry in the list is removed from memoryCache as a side effect.
     */
    public final boolean hasAvailableCache(List<AdBuyerInfo> adBuyerInfos) {
        boolean available = false;
        if (adBuyerInfos != null) {
            for (AdBuyerInfo item : adBuyerInfos) {
                MemoryCacheData data = memoryCache.get(item.getKey());
                if (data != null && data.isAvailable()) {
                    available = true;
                } else {
                    memoryCache.remove(item.getKey());
                }
            }
        }
        return available;
    }

    /**
     * Read-only check of one key; unlike hasAvailableCache, it removes nothing.
     */
    public boolean cacheInner(String key) {
        boolean available = false;
        if (memoryCache != null) {
            MemoryCacheData data = memoryCache.get(key);
            if (data != null && data.isAvailable()) {
                available = true;
            }
        }
        return available;
    }

    public boolean cachedByAdCode(String adCode) {
        boolean available = false;
        if (rewardCacheKey != null) {
            LogUtils.logWithTag("WaterFull","adCode：" + adCode + "--rewardCacheKey" + rewardCacheKey.toString());
            // A missing, null or empty buyer list counts as no cache.
            if (rewardCacheKey.containsKey(adCode) && rewardCacheKey.get(adCode) != null && !rewardCacheKey.get(adCode).isEmpty()) {
                available = hasAvailableCache(rewardCacheKey.get(adCode));
            }
        }
        return available;
    }

    /**
     * Consumes entries in list order up to the first available one. For buyers [a, b, c] with a
     * expired and b valid, a and b are removed, b is returned and c stays. Null means nothing
     * usable was found.
     */
    public MemoryCacheData getDataByAdCode(String adCode) {
        MemoryCacheData resultData = null;
        if (cachedByAdCode(adCode)) {
            List<AdBuyerInfo> adBuyerInfos = rewardCacheKey.get(adCode);
            if (adBuyerInfos != null) {
                for (AdBuyerInfo item : adBuyerInfos) {
                    String key = item.getKey();
                    MemoryCacheData data = null;
                    if (memoryCache != null) {
                        data = memoryCache.remove(key);
                    }
                    if (data != null && data.isAvailable()) {
                        resultData = data;
                        break;
                    }
                }
            }
        }
        return resultData;
    }

    public void put(String key, RewardVideo data, Long expiredTime, String bid) {
        long createTime = System.currentTimeMillis();
        // The expiry is stored negated in MemoryCacheData; a null expiredTime throws on unboxing.
        long lifetime = -expiredTime;
        MemoryCacheData cacheData = new MemoryCacheData(data, createTime, lifetime, bid);
        if (memoryCache != null) {
            memoryCache.put(key, cacheData);
        }
    }

    /**
     * Same as the four-argument put, with a LogEventBean also stored in the entry.
     */
    public void put(String key, RewardVideo data, Long expiredTime, String bid, LogEventBean mLogEventBean) {
        long createTime = System.currentTimeMillis();
        long lifetime = -expiredTime;
        MemoryCacheData cacheData = new MemoryCacheData(data, createTime, lifetime, bid,mLogEventBean);
        if (memoryCache != null) {
            memoryCache.put(key, cacheData);
        }
    }

    public List<AdBuyerInfo> getRewardCacheKey(String adCode) {
        if (rewardCacheKey != null) {
            return rewardCacheKey.get(adCode);
        }
        return null;
    }

    /**
     * Replaces any earlier buyer list for the ad code; memoryCache entries for buyers that were
     * dropped are left in place.
     */
    public void updateRewardCacheKey(String adCode, List<AdBuyerInfo> buyerInfos) {
        if (rewardCacheKey != null) {
            rewardCacheKey.put(adCode, buyerInfos);
        }
    }

    /**
     * Clears contents only; getInstance keeps returning this same instance, now empty.
     */
    public void onDestroy() {
        LogUtils.log("物料类回收执行");
        if (nativeHashMap != null) {
            nativeHashMap.clear();
        }
        if (rewardCacheKey != null) {
            rewardCacheKey.clear();
        }
        if (memoryCache != null) {
            memoryCache.clear();
        }
        if (rewardHashMap != null) {
            rewardHashMap.clear();
        }
        if (fullScreenHashMap != null) {
            fullScreenHashMap.clear();
        }

    }
}
