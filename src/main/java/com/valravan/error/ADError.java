/*
 * Holds an ad error code and message, built either from an SDK ErrorInfo or directly, and prints
 * as {code, message}.
 */
package com.valravan.error;

import sdk.core.error.ErrorInfo;

public class ADError {
    public int errorCode;
    public String errorMessage;
    
    /**
     * errorInfo must be non-null, because both getters are called on it.
     */
    public ADError(ErrorInfo errorInfo) {
        errorCode = errorInfo.getCode();
        errorMessage = errorInfo.getMessage();
    }
    
    public ADError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
    
    @Override
    public String toString() {
        return "{" + errorCode + ", " + errorMessage + "}";
    }
}
