package com.valravan.ljoysad.wrapper;

import com.valravan.databean.ExpSold;
import com.valravan.plugin.base.BaseModel;

public abstract class PluginModel<T> extends BaseModel<T> {

    public ExpSold refactExpSold(final ExpSold expSold) {
        // Null input yields a default request with ad count 1; otherwise the argument is returned
        // unchanged.
        return expSold == null ? new ExpSold.Builder().setAdCount(1).build() : expSold;
    }
}
