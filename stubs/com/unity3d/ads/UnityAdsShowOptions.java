package com.unity3d.ads;

/** Stand-in for Unity Ads: the options of a show, none set. */
public class UnityAdsShowOptions {
}
