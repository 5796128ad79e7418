/*
 * Request payload that combines SDK, device, media, user and extension data. Because the
 * constructor is private, a body is built only through the nested Builder. Unlike CMRedicReqBody,
 * it carries a RyDevice and no request or position id. Builder setters chain and may be called in
 * any order; build copies each reference into a new body and leaves unset parts null.
 */
package com.valravan.tpartyutils.warpnet.req;

import java.io.Serializable;
import java.util.Map;

public class CMRequestBody implements Serializable {
    public SdkInfo sdk;
    public RyDevice device;
    public MediaInfo media;
    public User user;
    public Map ext;

    public RyDevice getDevice() {
        return device;
    }

    public Map getExt() {
        return ext;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public SdkInfo getSdk() {
        return sdk;
    }

    public User getUser() {
        return user;
    }


    /**
     * A builder can be reused: each build call captures the builder's current references, so later
     * setter calls affect only bodies built afterwards.
     */
    public static final class Builder {
        public SdkInfo sdk;
        public RyDevice device;
        public MediaInfo media;
        public User user;
        public Map ext;

        public Builder() {
        }

        public CMRequestBody build() {
            CMRequestBody body = new CMRequestBody(this);
            body.sdk = this.sdk;
            body.media = this.media;
            body.device = this.device;
            body.user = this.user;
            body.ext = this.ext;
            return body;
        }

        public Builder device(RyDevice device) {
            this.device = device;
            return this;
        }

        public Builder ext(Map ext) {
            this.ext = ext;
            return this;
        }

        public Builder mediainfo(MediaInfo media) {
            this.media = media;
            return this;
        }

        public Builder sdkinfo(SdkInfo sdk) {
            this.sdk = sdk;
            return this;
        }

        public Builder user(User user) {
            this.user = user;
            return this;
        }
    }

    private CMRequestBody(Builder builder) {
        sdk = builder.sdk;
        media = builder.media;
        user = builder.user;
        device = builder.device;
        ext = builder.ext;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString; RyDevice, SdkInfo and User define none,
        // so they print as the default class name and hash.
        return "CMRequestBody{" +
                "sdk=" + sdk +
                ", media=" + media +
                ", device=" + device +
                ", user=" + user +
                ", ext=" + ext +
                '}';
    }
}
