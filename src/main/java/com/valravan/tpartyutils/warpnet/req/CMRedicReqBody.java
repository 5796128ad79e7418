/*
 * Request payload that bundles SDK, media, user and extension data with a request id and a
 * position id. Because the constructor is private, a body is assembled only through the nested
 * Builder. Callers set parts with the chained Builder methods in any order and then call build,
 * which copies each reference into a new body. Unset parts stay null. The fields stay public and
 * writable after building, so a body can still be changed in place.
 */
package com.valravan.tpartyutils.warpnet.req;

import java.io.Serializable;
import java.util.Map;

public class CMRedicReqBody implements Serializable {
    public SdkInfo sdk;
    public MediaInfo media;
    public String requestId;
    public String positionId;
    /**
     * Raw Map, so keys and values are unchecked; the body holds the same map instance the builder
     * was given, not a copy.
     */
    public Map ext;
    public User user;

    public Map getExt() {
        return ext;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getRequestId() {
        return requestId;
    }

    public SdkInfo getSdk() {
        return sdk;
    }

    public User getUser() {
        return user;
    }

    public static final class Builder {
        public SdkInfo sdk;
        public MediaInfo media;
        public String requestId;
        public String positionId;
        public Map ext;
        public User user;

        public Builder() {
        }

        /**
         * Calling build again yields a second body sharing the same referenced objects, so
         * changing the ext map afterwards shows in both bodies.
         */
        public CMRedicReqBody build() {
            CMRedicReqBody body = new CMRedicReqBody(this);
            body.sdk = this.sdk;
            body.media = this.media;
            body.positionId = this.positionId;
            body.requestId = this.requestId;
            body.user = this.user;
            body.ext = this.ext;
            return body;
        }

        public Builder ext(Map ext) {
            this.ext = ext;
            return this;
        }

        public Builder mediainfo(MediaInfo media) {
            this.media = media;
            return this;
        }

        public Builder positionid(String positionId) {
            this.positionId = positionId;
            return this;
        }

        public Builder requestid(String requestId) {
            this.requestId = requestId;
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

    @Override
    public String toString() {
        return "CMRedicReqBody{" +
                "sdk=" + sdk +
                ", media=" + media +
                ", user=" + user +
                ", requestId='" + requestId + '\'' +
                ", positionId='" + positionId + '\'' +
                ", ext=" + ext +
                '}';
    }

    /**
     * Reached only from Builder.build, which afterwards assigns the same six fields again with
     * equal values.
     */
    private CMRedicReqBody(Builder builder) {
        sdk = builder.sdk;
        media = builder.media;
        requestId = builder.requestId;
        positionId = builder.positionId;
        user = builder.user;
        ext = builder.ext;
    }
}
