/*
 * Holds what was asked for and received for one ad request. The requested material count is an
 * int, but the success count is stored as a String. The setters store values unchecked. ADSdk
 * records the transport error here when the ad or backup request fails, and
 * BaseModel.addErrorMessageInfo records a network's own error.
 */
package com.valravan.tpartyutils.loghub.bean.link;

import com.valravan.tpartyutils.error.TPADError;

import java.util.List;

/**
 * The request side of an ad: materials asked for and got, supplement count, error, resource URLs.
 */
public class LinkRequest {
    private int requestMaterialNum;
    private String requestSuccessMaterialNum;
    private int requestSuppCount;
    private TPADError requestError;
    private List<String> resUrls;

    public void setRequestMaterialNum(int requestMaterialNum) {
        this.requestMaterialNum = requestMaterialNum;
    }

    public void setRequestSuccessMaterialNum(String requestSuccessMaterialNum) {
        this.requestSuccessMaterialNum = requestSuccessMaterialNum;
    }

    public int getRequestSuppCount() {
        return requestSuppCount;
    }

    public void setRequestSuppCount(int requestSuppCount) {
        this.requestSuppCount = requestSuppCount;
    }

    public TPADError getRequestError() {
        return requestError;
    }

    public void setRequestError(TPADError requestError) {
        this.requestError = requestError;
    }

    public List<String> getResUrls() {
        return resUrls;
    }

    public void setResUrls(List<String> resUrls) {
        this.resUrls = resUrls;
    }
}
