package com.welderex.of.ads;

/** The ad kinds the game knows, with the code it reads in each report. */
public enum AdsType {
    ADS_FULLSREEN_REWARD(1);

    private final int value;

    AdsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
