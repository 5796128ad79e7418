/*
 * Generic base for this package's ad plugins; it adds nothing to BaseModel.
 */
package com.valravan.unity.wrapper;

import com.valravan.plugin.base.BaseModel;

public abstract class PluginModel<T> extends BaseModel<T> {
}
