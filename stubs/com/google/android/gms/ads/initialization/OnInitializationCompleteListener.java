package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads: told when the SDK has started. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
