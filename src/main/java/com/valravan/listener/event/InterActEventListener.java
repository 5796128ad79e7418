/*
 * Receives one ad's render outcome, then its show, dismiss and click events.
 */
package com.valravan.listener.event;

/**
 *  内部事件回调
 */
public interface InterActEventListener {
    void onRenderSuccess();

    void onRenderFail(String msg, int code);

    void onAdShow();

    void onAdDismiss();

    void onAdClicked();
}
