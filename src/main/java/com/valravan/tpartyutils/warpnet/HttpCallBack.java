/*
 * Callbacks for an HTTP request's outcome: response, cookie and status, or an exception.
 */
package com.valravan.tpartyutils.warpnet;

import sdk.core.net.http.message.HttpResponse;

public interface HttpCallBack {
    void onSuccess(HttpResponse request, String cookie, int httpCode);
    void onError(HttpResponse request, Exception e);
}
