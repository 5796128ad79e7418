/*
 * Callback through which a channel plugin reports its initialization outcome.
 */
package com.valravan.matecache;

public interface OnChannelInitListener {
    void onInitializationComplete(String channel,boolean isSuccess);
}
