package com.valravan.tpartyutils.warpnet;

import sdk.core.network.http.model.HttpResponse;

public interface HttpCallBack {
    void onSuccess(HttpResponse request, String cookie, int httpCode);
    void onError(HttpResponse request, Exception e);
}
