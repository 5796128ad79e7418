package com.applovin.mediation;

/** Stand-in for AppLovin MAX: a loaded ad. */
public class MaxAd {
    private final String creativeId;

    public MaxAd(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeId() {
        return creativeId;
    }
}
