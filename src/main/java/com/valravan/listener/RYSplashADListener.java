/*
 * Splash callback with a String-typed and a no-argument success, plus dismissal, exposure,
 * countdown tick and click events.
 */
package com.valravan.listener;

public interface RYSplashADListener extends ADListener<String> {

    void onSuccess();

    void adDismissed();

    void adExposure();

    void adTick(long millisUntilVide);

    void adClicked();

}
