/*
 * Forwards androidx lifecycle events to an InterLifeCycle listener: once this object is registered
 * as an observer, ON_DESTROY, ON_PAUSE and ON_RESUME each call the matching listener method and
 * then log under the "LIFE" tag.
 */
package com.valravan.tpartyutils.utils;

import sdk.core.log.LogUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.valravan.tpartyutils.utils.inter.InterLifeCycle;

public class LifeCycleUtils implements LifecycleObserver {
    /**
     * Public and mutable, so callers can swap the listener after registration; with null, every
     * event handler skips both the callback and the log.
     */
    public InterLifeCycle listener;

    public LifeCycleUtils(InterLifeCycle listener) {
        this.listener = listener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (listener != null) {
            listener.onDestroy();
            LogUtils.log("LIFE", "onDestory 被执行");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (listener != null) {
            listener.onPause();
            LogUtils.log("LIFE", "onPause 被执行");
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

        if (listener != null) {
            listener.onResume();
            LogUtils.log("LIFE", "onResume 被执行");
        }

    }
}
