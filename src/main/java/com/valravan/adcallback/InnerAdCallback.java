/*
 * Reports a load outcome: the loaded T value, or a bare failure.
 */
package com.valravan.adcallback;

public interface InnerAdCallback<T> {
    void onLoadSuccess(T t);
    void onLoadFail();
}
