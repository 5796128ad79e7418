/*
 * Callback pair carrying impression and click events into a native ad item.
 */
package com.valravan.facebook.nativead.listener;

public interface SuppleNativeListener {

    /**
     * 曝光
     */
    void onNativeAdShow();

    /**
     * 点击
     */
    void onNativeAdClick();
}
