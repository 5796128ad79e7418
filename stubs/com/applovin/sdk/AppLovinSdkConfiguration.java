package com.applovin.sdk;

/** Stand-in for the AppLovin SDK: the configuration that a started SDK hands over. */
public class AppLovinSdkConfiguration {
}
