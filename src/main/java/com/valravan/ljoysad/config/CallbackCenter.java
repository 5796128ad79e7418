/*
 * Process-wide registry, held in a single enum constant, where one component leaves an object
 * under a key for another to fetch, as RewardData does with the reward listener under key 4 for
 * AdBackupActivity. Int keys go through String.valueOf, so 4 and "4" reach the same entry.
 */
package com.valravan.ljoysad.config;

import java.util.HashMap;
import java.util.Map;

public enum CallbackCenter {
    INSTANCE;

    public final Map<String, Object> callbackMap = new HashMap<>();

    public Object get(int flag) {
        return get(String.valueOf(flag));
    }

    public Object get(String flag) {
        return callbackMap.get(flag);
    }

    public boolean containsKey(String flag) {
        return callbackMap.containsKey(flag);
    }

    public void add(int flag, Object object) {
        add(String.valueOf(flag), object);
    }

    public void add(String flag, Object object) {
        callbackMap.put(flag, object);
    }

    public void remove(int flag) {
        remove(String.valueOf(flag));
    }

    public void remove(String flag) {
        callbackMap.remove(flag);
    }
}
