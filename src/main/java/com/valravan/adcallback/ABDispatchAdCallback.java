/*
 * Abstract base for ad dispatch callbacks that stores one typed listener from its constructor,
 * returns it through the getter, and leaves supplementCall to subclasses.
 */
package com.valravan.adcallback;

import com.valravan.listener.ADListener;

public abstract class ABDispatchAdCallback<T extends ADListener> implements DispatchAdCallback{
    public T adListener;

    public ABDispatchAdCallback(T adListener) {
        this.adListener = adListener;
    }

    public T getAdlistener() {
        return adListener;
    }
}
