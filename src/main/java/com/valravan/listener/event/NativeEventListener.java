/*
 * Receives click, exposure and error events for a native ad.
 */
package com.valravan.listener.event;

import com.valravan.error.ADError;

/**
 *  内部事件回调
 */
public interface NativeEventListener {

    void onADClicked();

    void onADExposed();

    void onADError(ADError error);
}
