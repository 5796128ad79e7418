/*
 * Log report container: a named batch that holds a list of Data entries. Each entry is a flat
 * record of media, user, request, ad, DSP result and buyer fields for one event. Data uses public
 * fields with matching getters and setters, so it can be filled either way. Its int fields
 * (frequency, sdkVersionCode, mediaVersionCode) default to 0 when never set, while every String
 * field defaults to null. A reader therefore cannot tell an unset count from a reported zero.
 */
package com.valravan.tpartyutils.warpnet.req;

import java.util.List;

/**
 * log information
 */
public class LogInfo {
    /**
     * Name of the batch; nothing here constrains or validates it.
     */
    public String name;

    /**
     * Entries of the batch; the list passed to setData is stored as is, so later changes to that
     * list show here.
     */
    public List<Data> data;


    /**
     * Returns the stored list itself, so callers that add entries to it change this batch.
     */
    public List<Data> getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    /**
     * Replaces the list reference; passing null leaves the batch with no list, and getData then
     * returns null.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * One log entry. Its mediaUid, serverId, tkioId and uid match the four identifiers in User,
     * and requestId and positionId match those in CMRedicReqBody, held flat here instead of
     * nested.
     */
    public static class Data {

        /**
         * 媒体ID
         */
        public String mediaId;

        /**
         * 服务标识
         */
        public String serverId;

        /**
         * 交换日志ID
         */
        public String tkioId;

        /**
         * 媒体UID
         */
        public String mediaUid;

        /**
         * 实际有效曝光
         */
        public int frequency;

        /**
         * SDK版本
         */
        public int sdkVersionCode;

        /**
         * 用户id标识
         */
        public String uid;

        /**
         * 预留扩展日志
         */
        public String content;

        /**
         * 媒体版本
         */
        public String mediaVersion;


        /**
         * 请求ID
         */
        public String requestId;

        /**
         * 广告位ID
         */
        public String positionId;

        /**
         * 应用名称
         */
        public String app;

        /**
         * 广告标题
         */
        public String title;

        /**
         * 广告类型
         */
        public String sdkType;

        /**
         * 下载页或落地页的icon图标地址
         */
        public String iconUrl;

        /**
         * 请求的DSP返回的错误码
         */
        public String errCode;

        /**
         * 请求的DSP返回的错误信息
         */
        public String errMsg;

        /**
         * Held as a String with no format check.
         */
        public String bid;
        // DSP图片url
        public String imgUrl;

        /**
         * 上报的IP
         */
        public String ip;

        /**
         * 媒体APP渠道包ID
         */
        public String channelId;

        /**
         * 渠道投放方id
         */
        public String buyerId;

        /**
         * 渠道投放方代码
         */
        public String buyerCode;

        /**
         * 渠道投放方媒体代码
         */
        public String buyerMediaCode;

        /**
         * 渠道投放方广告位代码
         */
        public String buyerPositionCode;

        /**
         * 媒体版本号
         */
        public int mediaVersionCode;

        public String getApp() {
            return app;
        }

        public String getBid() {
            return bid;
        }

        public String getBuyerCode() {
            return buyerCode;
        }

        public String getBuyerId() {
            return buyerId;
        }

        public String getBuyerMediaCode() {
            return buyerMediaCode;
        }

        public String getBuyerPositionCode() {
            return buyerPositionCode;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getContent() {
            return content;
        }

        /**
         * Kept as a String, so it stays null until set rather than defaulting to a numeric code.
         */
        public String getErrCode() {
            return errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        /**
         * Returns 0 both when a count of zero was set and when the count was never set.
         */
        public int getFrequency() {
            return frequency;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getIp() {
            return ip;
        }

        public String getMediaId() {
            return mediaId;
        }

        public String getMediaUid() {
            return mediaUid;
        }

        public String getMediaVersion() {
            return mediaVersion;
        }

        /**
         * Numeric companion to the String mediaVersion; the two are set independently and nothing
         * keeps them in step.
         */
        public int getMediaVersionCode() {
            return mediaVersionCode;
        }

        public String getPositionId() {
            return positionId;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getSdkType() {
            return sdkType;
        }

        /**
         * Returns 0 when never set, since an int field cannot be null.
         */
        public int getSdkVersionCode() {
            return sdkVersionCode;
        }

        public String getServerId() {
            return serverId;
        }

        /**
         * Reads the success field declared at the end of the class; null if never set.
         */
        public String getSuccess() {
            return success;
        }

        public String getTitle() {
            return title;
        }

        public String getTkioId() {
            return tkioId;
        }

        public String getUid() {
            return uid;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public void setBuyerCode(String buyerCode) {
            this.buyerCode = buyerCode;
        }

        public void setBuyerId(String buyerId) {
            this.buyerId = buyerId;
        }

        public void setBuyerMediaCode(String buyerMediaCode) {
            this.buyerMediaCode = buyerMediaCode;
        }

        public void setBuyerPositionCode(String buyerPositionCode) {
            this.buyerPositionCode = buyerPositionCode;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setErrCode(String errCode) {
            this.errCode = errCode;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        /**
         * Stores any int, including negatives; no range check is made.
         */
        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public void setMediaUid(String mediaUid) {
            this.mediaUid = mediaUid;
        }

        /**
         * Free text; see getMediaVersionCode for the numeric form, which is stored separately.
         */
        public void setMediaVersion(String mediaVersion) {
            this.mediaVersion = mediaVersion;
        }

        /**
         * Any int is stored unchecked, as with the other int setters.
         */
        public void setMediaVersionCode(int mediaVersionCode) {
            this.mediaVersionCode = mediaVersionCode;
        }

        public void setPositionId(String positionId) {
            this.positionId = positionId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setSdkType(String sdkType) {
            this.sdkType = sdkType;
        }

        public void setSdkVersionCode(int sdkVersionCode) {
            this.sdkVersionCode = sdkVersionCode;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        /**
         * Success is a free-form String, not a boolean, and no allowed values are enforced here.
         */
        public void setSuccess(String success) {
            this.success = success;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTkioId(String tkioId) {
            this.tkioId = tkioId;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Declared after the accessors but behaves like the other fields; where a field is
         * declared does not affect these getters and setters.
         */
        public String success;
    }
}
