/*
 * Shared getter and setter pair for a video result's response id.
 */
package com.valravan.listener.obj;

public  interface BaseVideoData {

    String getRewardVideoResponseId();

    void setRewardVideoResponseId(String rewardVideoResponseId);
}
