/*
 * Contract for reporting app background, foreground and UI-destroyed events.
 */
package com.valravan.monitor.callback;

public interface ResCallback {
    public void onAppBackground();
    public void onAppForeground();
    public void onAppUIDestroyed();
}
