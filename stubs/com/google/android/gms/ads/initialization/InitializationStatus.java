package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads: the state handed over when the SDK has started. */
public class InitializationStatus {
}
