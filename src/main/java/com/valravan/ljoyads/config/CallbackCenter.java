package com.valravan.ljoyads.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide map that passes listener objects to the backup activity through an Intent-free
 * lookup. HashMap has no synchronization, so use it from one thread.
 */
public enum CallbackCenter  {
    INSTANCE;

    public final Map<String, Object> callbackMap = new HashMap<>();

    /**
     * Int keys are turned into strings, so add(4, x) and add("4", x) share one entry.
     */
    public void add(int actiitiCode, Object valueCode) {
        this.add(String.valueOf(actiitiCode), valueCode);
    }

    public void add(String activitiKey, Object valueData) {
        // An existing key is replaced, so only the last registered object per key survives.
        callbackMap.put(activitiKey, valueData);
    }

    public boolean containsKey(String key) {
        return callbackMap.containsKey(key);
    }

    public Object get(int key) {
        return this.get(String.valueOf(key));
    }

    public Object get(String data) {
        return callbackMap.get(data);
    }


    public void remove(int code) {
        this.remove(String.valueOf(code));
    }

    public void remove(String keyData) {
        callbackMap.remove(keyData);
    }

}
