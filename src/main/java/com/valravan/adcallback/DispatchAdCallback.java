package com.valravan.adcallback;

import com.valravan.databean.supp.SuppleBean;

/**
 * 广告分发接口
 *
 */
public interface DispatchAdCallback {
    /**
     * Delivers supplementary data from the platform identified by platformId.
     */
    void supplementCall(SuppleBean suppleBean, int platformId);
}
