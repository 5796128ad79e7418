/*
 * Flat holder of scheduling settings: several int timeouts, a request interval and a complement
 * count, URL strings, a server time, reward-ad options and a tkio switch with its app id. Each
 * getter and setter reads or writes one public field with no checks, so unset numbers read 0,
 * unset booleans false and unset strings null.
 */
package com.valravan.ownassist.data;

public class SchedConfig {
    public String buyerLogoUrl;
    /**
     * A count, not a timeout. Nothing here bounds it, so zero or negative values pass through.
     */
    public int complementMaxCount;
    /**
     * No unit is fixed by this class. Each timeout field, and requestInterval, is a bare int that
     * is stored and returned unchanged.
     */
    public int contentLoadTimeout;
    public int contentTimeout;
    public String defaultUrl;
    public int initTimeout;
    /**
     * Its accessors follow the field name as it stands, which gives isIsinitEnable and
     * setIsinitEnable.
     */
    public boolean isinitEnable;
    public String patchCdnUrl;
    public int requestFailTimeout;
    public int requestInterval;
    public int requestTimeout;
    /**
     * Declared as int, and getSaveImageUrl and setSaveImageUrl also take and return int.
     */
    public int saveImageUrl;
    /**
     * A long, unlike the int settings. SchedInit has a field of the same name, also a long.
     */
    public long serverTime;
    /**
     * skipRewardAd and rewardAdTime are set separately, and nothing in this class links one to the
     * other.
     */
    public boolean skipRewardAd;
    public int rewardAdTime;
    /**
     * tkioAppId and tkioEnabled are also independent, so the flag can be true while the id is
     * still null.
     */
    public String tkioAppId;
    public boolean tkioEnabled;

    public String getBuyerLogoUrl() {
        return buyerLogoUrl;
    }

    public int getComplementMaxCount() {
        return complementMaxCount;
    }

    public int getContentLoadTimeout() {
        return contentLoadTimeout;
    }

    public int getContentTimeout() {
        return contentTimeout;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public int getInitTimeout() {
        return initTimeout;
    }

    public String getPatchCdnUrl() {
        return patchCdnUrl;
    }

    public int getRequestFailTimeout() {
        return requestFailTimeout;
    }

    public int getRequestInterval() {
        return requestInterval;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public int getRewardAdTime() {
        return rewardAdTime;
    }

    public int getSaveImageUrl() {
        return saveImageUrl;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getTkioAppId() {
        return tkioAppId;
    }

    /**
     * The doubled "Is" comes from prefixing the field name isinitEnable.
     */
    public boolean isIsinitEnable() {
        return isinitEnable;
    }

    public boolean isSkipRewardAd() {
        return skipRewardAd;
    }

    public boolean isTkioEnabled() {
        return tkioEnabled;
    }

    public void setBuyerLogoUrl(String buyerLogoUrl) {
        this.buyerLogoUrl = buyerLogoUrl;
    }

    public void setComplementMaxCount(int complementMaxCount) {
        this.complementMaxCount = complementMaxCount;
    }

    public void setContentLoadTimeout(int contentLoadTimeout) {
        this.contentLoadTimeout = contentLoadTimeout;
    }

    public void setContentTimeout(int contentTimeout) {
        this.contentTimeout = contentTimeout;
    }

    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public void setInitTimeout(int initTimeout) {
        this.initTimeout = initTimeout;
    }

    public void setIsinitEnable(boolean isinitEnable) {
        this.isinitEnable = isinitEnable;
    }

    public void setPatchCdnUrl(String patchCdnUrl) {
        this.patchCdnUrl = patchCdnUrl;
    }

    public void setRequestFailTimeout(int requestFailTimeout) {
        this.requestFailTimeout = requestFailTimeout;
    }

    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
    }

    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public void setRewardAdTime(int rewardAdTime) {
        this.rewardAdTime = rewardAdTime;
    }

    /**
     * Takes an int, matching the field's declared type.
     */
    public void setSaveImageUrl(int saveImageUrl) {
        this.saveImageUrl = saveImageUrl;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setSkipRewardAd(boolean skipRewardAd) {
        this.skipRewardAd = skipRewardAd;
    }

    public void setTkioAppId(String tkioAppId) {
        this.tkioAppId = tkioAppId;
    }

    public void setTkioEnabled(boolean tkioEnabled) {
        this.tkioEnabled = tkioEnabled;
    }
}
