package com.valravan.tpartyutils.error;

import com.valravan.error.ADError;

/**
 * An ADError made from a TPError or a code and message.
 */
public class TPADError extends ADError {
    public TPADError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public TPADError(TPError error) {
        super(error.getCode(), error.getMsg());
    }
}
