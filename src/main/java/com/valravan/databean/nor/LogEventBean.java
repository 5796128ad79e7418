/*
 * Holds a buyer's id, codes and price together with a request id, as public fields with plain
 * accessors. The buyer fields match those in AdBuyerInfo, and requestId ties the values to a
 * single ad request.
 */
package com.valravan.databean.nor;

public class LogEventBean
{
    /**
     * Object, as in AdBuyerInfo, so any id form supplied is kept unchanged.
     */
    public Object buyerId;
    public String buyerCode;
    public String buyerMediaCode;
    public String buyerPositionCode;
    public double buyerPrice;
    public String requestId;
    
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
    
    public double getBuyerPrice() {
        return this.buyerPrice;
    }
    
    public void setBuyerPrice(final double buyerPrice) {
        this.buyerPrice = buyerPrice;
    }
    
    public String getRequestId() {
        return this.requestId;
    }
    
    public void setRequestId(final String requestId) {
        this.requestId = requestId;
    }
}
