/*
 * Plain bean holding one ad request's identifiers, device facts and buyer details, filled field by
 * field. Every field is public and starts null. Only some fields have setters, and each setter
 * just assigns, so callers may set fields either way.
 */
package sdk.core.net.data.link.bean;

/**
 * The fixed facts of one ad request, reported with its tracking logs.
 */
public class LinkConstant {
    /**
     * Nothing here fills or checks this or any other field; an unset field stays null.
     */
    public String requestId;
    public String requestKey;
    public String cacheKey;
    public String resourceId;
    public String positionId;
    public String deviceId;
    public String osVersion;
    public String brand;
    public String model;
    public String networkType;
    public String appId;
    public String sdkVersion;
    public String channel;
    public String appVersion;
    public String appPackage;
    public String buyerCode;
    /**
     * This field is typed Object, so any value may be stored, and whatever reads it must check its
     * type.
     */
    public Object buyerId;
    public String buyerMediaCode;
    public String buyerPositionCode;
    public String bid;
    public String mediaUid;
    public String channelId;
    public String serverId;

    /**
     * Setters return nothing, so they cannot be chained.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }
}
