/*
 * Callback from native ad data: load success, or failure with code and message.
 */
package com.valravan.admob.nativead.listener;

public interface SuppleNativeListener {
    void loadNativeSuccess();

    void loadNativeFail(int code, String message);
}
