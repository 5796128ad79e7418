/*
 * Init payload: a media id, a server time and the list of ADPositionData entries, one per ad
 * position.
 */
package com.valravan.ownassist.data;

import java.util.List;

public class SchedInit {
    public String mediaId;
    public long serverTime;
    /**
     * Null until set. The getter and setter pass the list reference through without copying, so
     * changes made through either one affect this object.
     */
    public List<ADPositionData> positionIds;

    public String getMediaId() {
        return mediaId;
    }

    public List<ADPositionData> getPositionIds() {
        return positionIds;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setPositionIds(List<ADPositionData> positionIds) {
        this.positionIds = positionIds;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
