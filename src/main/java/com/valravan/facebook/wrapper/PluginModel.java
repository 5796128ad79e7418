/*
 * Base for plugin models whose refactExpSold swaps a null ExpSold for a new one with ad count 1,
 * else returns the argument.
 */
package com.valravan.facebook.wrapper;

import com.valravan.databean.ExpSold;
import com.valravan.plugin.base.BaseModel;

public abstract class PluginModel<T> extends BaseModel<T> {
  public ExpSold refactExpSold(ExpSold expSold){
    return  expSold == null?new ExpSold.Builder().setAdCount(1).build():expSold;
  }
}
