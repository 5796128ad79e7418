/*
 * Gives each transport or backup-ad failure a code from 30001 to 30005 and a message. TPADError's
 * TPError constructor copies both into an ADError.
 */
package com.valravan.tpartyutils.error;

/**
 * The SDK's transport and backup-ad errors.
 */
public enum TPError {
    HTTP_NET_CONFIG_REDIC_ERROR(30001, "config or ad request failed"),
    HTTP_NET_CHANNEL_LOGO_ERROR(30002, "channel logo request failed"),
    AD_REQUEST_TO_TEMP_ERROR(30003, "template ad request failed"),
    AD_BACK_UP_JSON_PARSE_ERROR(30004, "backup ad data could not be parsed"),
    AD_BACK_UP_PICTURE_VIDIO_ERROR(30005, "backup ad image could not be loaded");

    private final int code;
    private final String msg;

    TPError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
