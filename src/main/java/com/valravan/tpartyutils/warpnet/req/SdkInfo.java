/*
 * SDK description carried by both request bodies: a type string, a version code, a list of BuyType
 * entries and a separate list of buyer code strings.
 */
package com.valravan.tpartyutils.warpnet.req;

import java.util.List;

public class SdkInfo {
    public String type;
    public int versionCode;
    /**
     * Nothing ties these BuyType entries to buyerCode; the two lists are set independently and may
     * differ in length.
     */
    public List<BuyType> buyers;
    public List<String> buyerCode;

    public List<String> getBuyerCode() {
        return buyerCode;
    }

    public List<BuyType> getBuyers() {
        return buyers;
    }

    public String getType() {
        return type;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setBuyerCode(List<String> buyerCode) {
        this.buyerCode = buyerCode;
    }

    public void setBuyers(List<BuyType> buyers) {
        this.buyers = buyers;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
