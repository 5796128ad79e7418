package com.welderex.of.ads;

/** What the ad bridges share with the game. */
public class AdsBase {
    /** The kinds of report an ad bridge sends the game, with the code the game reads. */
    public enum AdsInfoType {
        LOG_LOADED(0),
        LOG_Error(1),
        LOG_Display(2),
        LOG_Click(3),
        LOG_Dismiss(4),
        LOG_VIDEO_Reward(5);

        private final int value;

        AdsInfoType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
