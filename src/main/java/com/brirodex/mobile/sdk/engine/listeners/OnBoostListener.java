package com.brirodex.mobile.sdk.engine.listeners;

/**
 * Told by LogicBoostMode when a touch starts boost mode and when it ends.
 */
public interface OnBoostListener {
    /**
     * This is paired with exitBoostMode, which is called when that boost ends.
     */
    void enterBoostMode();

    void exitBoostMode();
}
