package com.valravan.ironsource.wrapper;

import com.valravan.plugin.base.BaseModel;

/**
 * 插件中间层
 */
public abstract class PluginModel<T> extends BaseModel<T> {

}
