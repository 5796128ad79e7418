/*
 * Abstract, empty generic extension of BaseModel for plugin-side model types.
 */
package com.valravan.chartboost.wrapper;

import com.valravan.plugin.base.BaseModel;

public abstract class PluginModel<T> extends BaseModel<T>{
}
