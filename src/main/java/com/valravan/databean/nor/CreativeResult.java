/*
 * Parsed form of a creative response: a status code, message, frequency, position id and the ad
 * data in creative. WarpDirec.createCreative builds it from JSON, and addCreativeResult takes the
 * creative bean from it.
 */
package com.valravan.databean.nor;

public class CreativeResult
{
    public int code;
    public String msg;
    public int frequency;
    public String positionId;
    /**
     * Null when the response carries no creative; addCreativeResult then leaves its wrapper
     * without a bean.
     */
    public DirectBean creative;
    
    public int getCode() {
        return this.code;
    }
    
    public void setCode(final int code) {
        this.code = code;
    }
    
    public String getMsg() {
        return this.msg;
    }
    
    public void setMsg(final String msg) {
        this.msg = msg;
    }
    
    public int getFrequency() {
        return this.frequency;
    }
    
    public void setFrequency(final int frequency) {
        this.frequency = frequency;
    }
    
    public String getPositionId() {
        return this.positionId;
    }
    
    public void setPositionId(final String positionId) {
        this.positionId = positionId;
    }
    
    public DirectBean getCreative() {
        return this.creative;
    }
    
    public void setCreative(final DirectBean creative) {
        this.creative = creative;
    }
}
