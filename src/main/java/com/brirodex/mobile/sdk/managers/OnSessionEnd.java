package com.brirodex.mobile.sdk.managers;

/**
 * Called once the session has ended, by timeout or by the session cap.
 */
public interface OnSessionEnd {
    /**
     * No argument is given, so timeout and cap cannot be told apart.
     */
    void onEnd();
}
