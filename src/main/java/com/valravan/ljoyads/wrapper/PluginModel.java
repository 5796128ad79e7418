/*
 * Gives plugin models a helper that returns the given ExpSold, or a new one with an ad count of
 * one when it is null.
 */
package com.valravan.ljoyads.wrapper;

import com.valravan.databean.ExpSold;
import com.valravan.plugin.base.BaseModel;

/**
 *
 * 插件基础类重写
 */

public abstract class PluginModel<T> extends BaseModel<T> {


    //通用赋予默认曝光本地上报
    public ExpSold refactExpSold(ExpSold expSold) {

        if (expSold == null){
            expSold = new ExpSold.Builder()
                    .setAdCount(1)
                    .build();
        }
        return expSold;
    }

}
