/*
 * Load callback delivering one full-screen video, plus a cached-load notification.
 */
package com.valravan.listener;

import com.valravan.listener.obj.FullScreenVideo;

public interface RYFullScreenADListener extends ADListener<FullScreenVideo> {

    //加载缓存回调
    void onLoadCached();
}
