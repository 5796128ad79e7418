package com.unity3d.ads;

/** Stand-in for Unity Ads: the result of starting the SDK. */
public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
