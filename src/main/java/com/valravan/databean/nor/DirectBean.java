/*
 * Holds one ad's buyer identity and price, its tracking URL lists, rendering flags, extra buyer
 * data, macro values and a list of buyers, as public fields with accessors. Both DirectResult and
 * CreativeResult carry one of these. WarpDirec passes it to TPUtils.adDataReplace and then copies
 * its buyer codes and URL lists into the link data.
 */
package com.valravan.databean.nor;

import java.util.List;
import java.util.Map;

public class DirectBean
{
    /**
     * Object so it can hold whatever the parser supplies; setBuyerId only ever stores a boxed
     * Integer.
     */
    public Object buyerId;
    public String buyerMediaCode;
    public String buyerPositionCode;
    public String buyerCode;
    public double buyerPrice;
    public String buyAdType;
    /**
     * Click, impression and resource URL lists that WarpDirec reads after TPUtils.adDataReplace
     * runs and copies into the link data's click, exposure and request sections.
     */
    public List<String> clkUrl;
    public List<String> impUrl;
    public List<String> resUrl;
    /**
     * Set by WarpDirec.addDirectResult to the same list objects that the three URL fields held
     * before TPUtils.adDataReplace ran. addCreativeResult does not touch them, so they keep
     * whatever the parsed JSON gave.
     */
    public List<String> clkUrlOriginal;
    public List<String> impUrlOriginal;
    public List<String> resUrlOriginal;
    public boolean selfRendering;
    public String templateStyle;
    public Map<String, String> buyerExt;
    /**
     * Candidate buyers; WarpDirec.createDirectBeanWaterfall applies one AdBuyerInfo at a time to
     * this bean.
     */
    public List<AdBuyerInfo> buyers;
    public Map<String, String> macro;
    
    public Object getBuyerId() {
        return this.buyerId;
    }
    
    /**
     * Takes an int, so autoboxing always stores an Integer even though the getter returns Object.
     */
    public void setBuyerId(final int buyerId) {
        this.buyerId = buyerId;
    }
    
    public String getBuyerCode() {
        return this.buyerCode;
    }
    
    public void setBuyerCode(final String buyerCode) {
        this.buyerCode = buyerCode;
    }
    
    public double getBuyerPrice() {
        return this.buyerPrice;
    }
    
    public void setBuyerPrice(final double buyerPrice) {
        this.buyerPrice = buyerPrice;
    }
    
    public Map<String, String> getBuyerExt() {
        return this.buyerExt;
    }
    
    public void setBuyerExt(final Map<String, String> buyerExt) {
        this.buyerExt = buyerExt;
    }
    
    public List<String> getClkUrl() {
        return this.clkUrl;
    }
    
    public void setClkUrl(final List<String> clkUrl) {
        this.clkUrl = clkUrl;
    }
    
    public List<String> getImpUrl() {
        return this.impUrl;
    }
    
    public void setImpUrl(final List<String> impUrl) {
        this.impUrl = impUrl;
    }
    
    public List<String> getResUrl() {
        return this.resUrl;
    }
    
    public void setResUrl(final List<String> resUrl) {
        this.resUrl = resUrl;
    }
    
    public List<String> getClkUrlOriginal() {
        return this.clkUrlOriginal;
    }
    
    public void setClkUrlOriginal(final List<String> clkUrlOriginal) {
        this.clkUrlOriginal = clkUrlOriginal;
    }
    
    public List<String> getImpUrlOriginal() {
        return this.impUrlOriginal;
    }
    
    public void setImpUrlOriginal(final List<String> impUrlOriginal) {
        this.impUrlOriginal = impUrlOriginal;
    }
    
    public List<String> getResUrlOriginal() {
        return this.resUrlOriginal;
    }
    
    public void setResUrlOriginal(final List<String> resUrlOriginal) {
        this.resUrlOriginal = resUrlOriginal;
    }
    
    public boolean isSelfRendering() {
        return this.selfRendering;
    }
    
    public void setSelfRendering(final boolean selfRendering) {
        this.selfRendering = selfRendering;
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
    
    public String getTemplateStyle() {
        return this.templateStyle;
    }
    
    public void setTemplateStyle(final String templateStyle) {
        this.templateStyle = templateStyle;
    }
    
    public List<AdBuyerInfo> getBuyers() {
        return this.buyers;
    }
    
    public void setBuyers(final List<AdBuyerInfo> buyers) {
        this.buyers = buyers;
    }
    
    public Map<String, String> getMacro() {
        return this.macro;
    }
    
    public void setMacro(final Map<String, String> macro) {
        this.macro = macro;
    }
}
