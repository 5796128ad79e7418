/*
 * User identity carried by both request bodies: four independent String identifiers with plain
 * accessors, each null until set. LogInfo.Data repeats the same four fields in flat form.
 */
package com.valravan.tpartyutils.warpnet.req;

/**
 * No equals or hashCode is defined, so two Users with equal identifiers still compare by
 * reference.
 */
public class User {
    public String mediaUid;

    public String serverId;

    public String tkioId;

    public String uid;

    public String getMediaUid() {
        return mediaUid;
    }

    public String getServerId() {
        return serverId;
    }

    public String getTkioId() {
        return tkioId;
    }

    public String getUid() {
        return uid;
    }

    public void setMediaUid(String mediaUid) {
        this.mediaUid = mediaUid;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setTkioId(String tkioId) {
        this.tkioId = tkioId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
