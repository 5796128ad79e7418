/*
 * Pairs an ad position id with its ADPositionCofig load flags. SchedInit holds a list of these.
 */
package com.valravan.ownassist.data;

public class ADPositionData {
    /**
     * Null until set, and getConfig returns it as is.
     */
    public ADPositionCofig config;
    public String positionId;

    public ADPositionCofig getConfig() {
        return config;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setConfig(ADPositionCofig config) {
        this.config = config;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }
}
