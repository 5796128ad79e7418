package com.valravan.adcallback;

import com.valravan.databean.supp.SuppleBean;

/**
 * 广告分发接口
 *
 */
public interface DispatchAdCallback {
    /**
     * Hands back the supplement bean of a load that failed at the given supplement stage.
     */
    void supplementCall(SuppleBean suppleBean, int stage);
}
