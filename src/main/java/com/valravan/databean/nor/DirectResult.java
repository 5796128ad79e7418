/*
 * Parsed form of a redirect response: a status code, message, frequency, position id and the ad
 * data in redirect. WarpDirec.createDirect builds it from JSON, and addDirectResult takes the
 * redirect bean from it.
 */
package com.valravan.databean.nor;

public class DirectResult
{
    public int code;
    public String msg;
    public int frequency;
    public String positionId;
    /**
     * Null when the response carries no redirect; addDirectResult then leaves its wrapper without
     * a bean.
     */
    public DirectBean redirect;
    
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
    
    public DirectBean getRedirect() {
        return this.redirect;
    }
    
    public void setRedirect(final DirectBean redirect) {
        this.redirect = redirect;
    }
}
