/*
 * Process-wide singleton registry that maps string keys to arbitrary callback objects. Int keys
 * are converted with String.valueOf, so add(4, x) and add("4", x) share one entry. Adding under an
 * existing key replaces the earlier value, and get returns null for a key that is absent.
 */
package com.valravan.ljoyads.config;

import java.util.HashMap;
import java.util.Map;

public enum CallbackCenter  {
    INSTANCE;

    public final Map<String, Object> callbackMap = new HashMap<>();

    public void add(int key, Object value) {
        this.add(String.valueOf(key), value);
    }

    public void add(String key, Object value) {
        callbackMap.put(key, value);
    }

    public boolean containsKey(String key) {
        return callbackMap.containsKey(key);
    }

    public Object get(int key) {
        return this.get(String.valueOf(key));
    }

    public Object get(String key) {
        return callbackMap.get(key);
    }


    public void remove(int key) {
        this.remove(String.valueOf(key));
    }

    public void remove(String key) {
        callbackMap.remove(key);
    }

}
