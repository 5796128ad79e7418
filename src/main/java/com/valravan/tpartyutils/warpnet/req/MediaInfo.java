package com.valravan.tpartyutils.warpnet.req;

import java.io.Serializable;

/**
 * The app (media) facts sent with each request.
 */
public class MediaInfo implements Serializable {
    private String mediaId;
    private String app;
    private String os;
    private String version;
    private int versionCode;
    private String channelId;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
