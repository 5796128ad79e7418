package com.ironsource.mediationsdk.sdk;

/** Stand-in for ironSource: told when the SDK has started. */
public interface InitializationListener {
    void onInitializationComplete();
}
