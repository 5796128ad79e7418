/*
 * Holds the state of one ad request: a SuppleBean, the LinkData carrying request, device, buyer
 * and tracking URL fields, the current DirectBean, the position id and free-form extra params. A
 * constructor either adopts an existing SuppleBean's link data or builds both objects fresh from
 * DeviceState and AdConfig. A response JSON then goes through addDirectResult or
 * addCreativeResult, which parse it and copy the bean's buyer codes and URL lists into the link
 * data; createDirectBeanWaterfall does the same from one chosen buyer. Each of these calls
 * overwrites the link fields that an earlier call set.
 */
package com.valravan.databean.nor;

import sdk.core.base.config.AdConfig;
import sdk.core.net.util.DeviceState;
import sdk.core.net.util.JsonUtils;

import com.valravan.databean.supp.SuppleBean;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;
import com.valravan.tpartyutils.utils.TPUtils;

import java.util.HashMap;
import java.util.Map;

public class WarpDirec {
    public LinkData linkData;
    public DirectBean directBean;
    public SuppleBean suppleBean;
    public Map<String, Object> extParams;
    public String positionId;

    /**
     * Takes the link data and position id from the given bean, which must be non-null because its
     * getters are called at once.
     */
    public WarpDirec(SuppleBean suppleBean) {
        this.suppleBean = suppleBean;
        this.linkData = suppleBean.getmLinkData();
        this.positionId = suppleBean.getPositionId();
        this.extParams = new HashMap();
    }

    public WarpDirec(String positionId, String requestId, int reqNum) {
        this(positionId, requestId, reqNum, false);
    }

    /**
     * Fills the link constants from DeviceState and AdConfig values as they are when this
     * constructor runs, then gives the new SuppleBean the same LinkData instance and the same
     * request and position ids.
     */
    public WarpDirec(String positionId, String requestId, int reqNum, boolean isSplash) {
        this.suppleBean = new SuppleBean();
        this.linkData = new LinkData();
        this.linkData.getLinkRequest().setRequestMaterialNum(reqNum);
        this.linkData.getLinkConstant().setRequestId(requestId);
        this.linkData.getLinkConstant().setDeviceId(DeviceState.getDeviceId());
        this.linkData.getLinkConstant().setOsVersion(DeviceState.getOsVersion());
        this.linkData.getLinkConstant().setBrand(DeviceState.getBrand());
        this.linkData.getLinkConstant().setModel(DeviceState.getModel());
        // Concatenating with an empty string turns the network type into its text form.
        this.linkData.getLinkConstant().setNetworkType("" + DeviceState.getNetworkType());
        this.linkData.getLinkConstant().setAppId(AdConfig.appId);
        this.linkData.getLinkConstant().setSdkVersion(AdConfig.sdkVersion);
        this.linkData.getLinkConstant().setChannel(AdConfig.channelId);
        this.linkData.getLinkConstant().setAppVersion(DeviceState.getAppVersion());
        this.linkData.getLinkConstant().setAppPackage(DeviceState.getAppPackage());
        this.linkData.getLinkConstant().setPositionId(positionId);
        this.positionId = positionId;
        this.suppleBean.setRequestId(requestId);
        this.suppleBean.setPositionId(positionId);
        this.suppleBean.setmLinkData(this.linkData);
        // extParams starts empty on both constructor paths, so addExtParmas and getExtParmas only
        // rebuild it if it is later set to null.
        this.extParams = new HashMap();
    }

    public String getPostionId() {
        return this.positionId;
    }

    /**
     * Parses a direct response and copies its buyer and URL fields into the link data. A response
     * that fails to parse or has no redirect leaves no bean and copies nothing.
     */
    public void addDirectResult(String directResultJson) {
        DirectResult result = this.createDirect(directResultJson);
        // Both a parse failure and a missing redirect assign null here, so any bean stored by an
        // earlier call is dropped.
        this.directBean = result != null ? result.getRedirect() : null;
        if (this.directBean == null) {
            return;
        }
        // These assignments copy the list references taken before TPUtils.adDataReplace runs, so
        // the original fields point to the lists as parsed.
        this.directBean.setResUrlOriginal(this.directBean.getResUrl());
        this.directBean.setImpUrlOriginal(this.directBean.getImpUrl());
        this.directBean.setClkUrlOriginal(this.directBean.getClkUrl());
        TPUtils.adDataReplace(this.directBean);

        // Buyer fields and URLs are read after the replace call, so the link data gets the values
        // as they stand after it.
        this.linkData.getLinkConstant().buyerMediaCode = this.directBean.getBuyerMediaCode();
        this.linkData.getLinkConstant().buyerPositionCode = this.directBean.getBuyerPositionCode();
        this.linkData.getLinkConstant().buyerId = this.directBean.getBuyerId();
        this.linkData.getLinkConstant().buyerCode = this.directBean.getBuyerCode();
        this.linkData.getLinkRequest().setResUrls(this.directBean.getResUrl());
        this.linkData.getLinkAction().exposureUrls = this.directBean.getImpUrl();
        this.linkData.getLinkClick().clickUrls = this.directBean.getClkUrl();
    }

    public void addCreativeResult(String creativeResultJson) {
        CreativeResult result = this.createCreative(creativeResultJson);
        // Same flow as addDirectResult, except the original URL lists are not set from the current
        // ones here.
        this.directBean = result != null ? result.getCreative() : null;
        if (this.directBean == null) {
            return;
        }
        TPUtils.adDataReplace(this.directBean);

        this.linkData.getLinkConstant().buyerMediaCode = this.directBean.getBuyerMediaCode();
        this.linkData.getLinkConstant().buyerPositionCode = this.directBean.getBuyerPositionCode();
        this.linkData.getLinkConstant().buyerId = this.directBean.getBuyerId();
        this.linkData.getLinkConstant().buyerCode = this.directBean.getBuyerCode();
        this.linkData.getLinkRequest().setResUrls(this.directBean.getResUrl());
        this.linkData.getLinkAction().exposureUrls = this.directBean.getImpUrl();
        this.linkData.getLinkClick().clickUrls = this.directBean.getClkUrl();
    }

    /**
     * Returns null when JsonUtils throws; the exception is only printed, and callers treat null as
     * having no result.
     */
    public DirectResult createDirect(String directResultJson) {
        DirectResult adDirectResult = null;
        try {
            adDirectResult = JsonUtils.fromJson(DirectResult.class, directResultJson);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return adDirectResult;
    }

    /**
     * Like createDirect: any parse exception is printed and turned into a null return.
     */
    public CreativeResult createCreative(String creativeResultJson) {
        CreativeResult creativeResult = null;

        try {
            creativeResult = JsonUtils.fromJson(CreativeResult.class, creativeResultJson);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return creativeResult;
    }

    /**
     * Does nothing when buyer is null. Otherwise directBean must be non-null; the buyer's codes,
     * id and bid go into the link constants, and the URL lists are read from directBean after
     * TPUtils.adDataReplaceWaterfall has run.
     */
    public void createDirectBeanWaterfall(DirectBean directBean, AdBuyerInfo buyer) {
        if (buyer != null) {
            TPUtils.adDataReplaceWaterfall(directBean, buyer);
            this.linkData.getLinkConstant().buyerMediaCode = buyer.getBuyerMediaCode();
            this.linkData.getLinkConstant().buyerPositionCode = buyer.getBuyerPositionCode();
            this.linkData.getLinkConstant().buyerId = buyer.getBuyerId();
            this.linkData.getLinkConstant().buyerCode = buyer.getBuyerCode();
            // bid reaches the link constants only on this path; the two result parsers never set
            // it.
            this.linkData.getLinkConstant().bid = buyer.getBid();
            this.linkData.getLinkRequest().setResUrls(directBean.getResUrl());
            this.linkData.getLinkAction().exposureUrls = directBean.getImpUrl();
            this.linkData.getLinkClick().clickUrls = directBean.getClkUrl();
        }

    }

    public SuppleBean getSuppleBean() {
        return this.suppleBean;
    }

    public LinkData getLinkData() {
        return this.linkData;
    }

    /**
     * Reads the stored bean directly, without the lazy creation in getDirectBean, so it throws
     * NullPointerException if no bean has been stored yet.
     */
    public String getBuyerMediaCode() {
        return this.directBean.getBuyerMediaCode();
    }

    /**
     * Rebuilds the map when extParams has been set to null; putting an existing key replaces its
     * earlier value.
     */
    public void addExtParmas(String key, Object value) {
        if (this.extParams == null) {
            this.extParams = new HashMap();
        }

        this.extParams.put(key, value);
    }

    public Object getExtParmas(String key) {
        if (this.extParams == null) {
            this.extParams = new HashMap();
        }

        // Returns null both for a key that is absent and for a key stored with a null value.
        return this.extParams.containsKey(key) ? this.extParams.get(key) : null;
    }

    public DirectBean getDirectBean() {
        // Never returns null. When no result has been parsed, an empty bean is created and kept,
        // but none of its fields are copied into the link data.
        if (this.directBean == null) {
            this.directBean = new DirectBean();
        }

        return this.directBean;
    }
}
