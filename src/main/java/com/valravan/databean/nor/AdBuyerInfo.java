/*
 * Holds one ad buyer's identity, ad type, bidding type, bid string and price as public fields with
 * plain accessors, and builds a lookup key from the buyer codes. In the shown code,
 * WarpDirec.createDirectBeanWaterfall reads the codes, id and bid of one such buyer into the link
 * data, and DirectBean keeps a list of them.
 */
package com.valravan.databean.nor;

public class AdBuyerInfo
{
    /**
     * Typed as Object, so whatever value the parser or caller supplies is kept as is.
     */
    public Object buyerId;
    public String buyerCode;
    public String buyerMediaCode;
    public String buyerPositionCode;
    public String buyAdType;
    public String buyerBiddingType;
    public String bid;
    /**
     * Stored as a double, unlike bid, which is kept as text.
     */
    public double buyerPrice;
    
    public String getBid() {
        return this.bid;
    }
    
    public void setBid(final String bid) {
        this.bid = bid;
    }
    
    public Object getBuyerId() {
        return this.buyerId;
    }
    
    public void setBuyerId(final Object buyerId) {
        this.buyerId = buyerId;
    }
    
    public String getBuyerCode() {
        return this.buyerCode;
    }
    
    public void setBuyerCode(final String buyerCode) {
        this.buyerCode = buyerCode;
    }
    
    public String getBuyerMediaCode() {
        return this.buyerMediaCode;
    }
    
    public void setBuyerMediaCode(final String buyerMediaCode) {
        this.buyerMediaCode = buyerMediaCode;
    }
    
    public String getBuyerPositionCode() {
        return this.buyerPositionCode;
    }
    
    public void setBuyerPositionCode(final String buyerPositionCode) {
        this.buyerPositionCode = buyerPositionCode;
    }
    
    public String getBuyAdType() {
        return this.buyAdType;
    }
    
    public void setBuyAdType(final String buyAdType) {
        this.buyAdType = buyAdType;
    }
    
    public String getBuyerBiddingType() {
        return this.buyerBiddingType;
    }
    
    public void setBuyerBiddingType(final String buyerBiddingType) {
        this.buyerBiddingType = buyerBiddingType;
    }
    
    public double getBuyerPrice() {
        return this.buyerPrice;
    }
    
    public void setBuyerPrice(final double buyerPrice) {
        this.buyerPrice = buyerPrice;
    }
    
    /**
     * Joins buyerCode, then buyerMediaCode and buyerPositionCode only when they are non-null, with
     * no separator. For example, codes "a", "m" and a null position give "am". A null buyerCode is
     * still appended, and StringBuilder writes it as "null".
     */
    public String getKey() {
        final StringBuilder builder = new StringBuilder();
        builder.append(this.buyerCode);
        if (this.buyerMediaCode != null) {
            builder.append(this.buyerMediaCode);
        }
        if (this.buyerPositionCode != null) {
            builder.append(this.buyerPositionCode);
        }
        return builder.toString();
    }
    
    @Override
    public String toString() {
        return "AdBuyerInfo{buyerId=" + this.buyerId + ", buyerCode='" + this.buyerCode + '\'' + ", buyerMediaCode='" + this.buyerMediaCode + '\'' + ", buyerPositionCode='" + this.buyerPositionCode + '\'' + ", buyAdType='" + this.buyAdType + '\'' + ", buyerBiddingType='" + this.buyerBiddingType + '\'' + ", buyerPrice=" + this.buyerPrice + '}';
    }
}
