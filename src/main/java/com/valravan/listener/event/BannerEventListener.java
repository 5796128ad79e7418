/*
 * Receives a banner's render outcome, with the rendered View on success, followed by its click,
 * exposure and close events.
 */
package com.valravan.listener.event;

import android.view.View;

/**
 *  内部
 */
public interface BannerEventListener {

    void onRenderSuccess(View view);

    void onRenderFail(String msg, int code);

    void onAdClicked();

    void onAdExposure();

    void onAdClosed();
}
