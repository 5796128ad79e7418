/*
 * Adds one helper to BaseModel: refactExpSold returns the given ExpSold, or a new one with an ad
 * count of 1 when given null.
 */
package com.valravan.admob.wrapper;

import com.valravan.databean.ExpSold;
import com.valravan.plugin.base.BaseModel;

public abstract class PluginModel<T> extends BaseModel<T> {


    public ExpSold refactExpSold(ExpSold arg) {

        ExpSold tmpExpSold;
        if (arg == null) {
            tmpExpSold = new ExpSold.Builder().setAdCount(1).build();
        } else {
            tmpExpSold = arg;
        }
        return tmpExpSold;
    }
}
