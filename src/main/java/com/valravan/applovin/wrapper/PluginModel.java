/*
 * Binds the shared base model to the AppLovin plugin package, adding nothing.
 */
package com.valravan.applovin.wrapper;

import com.valravan.plugin.base.BaseModel;

public abstract class PluginModel<T> extends BaseModel<T> {
}
