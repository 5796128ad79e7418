package com.valravan.tpartyutils.warpnet.wrapper;

import com.valravan.tpartyutils.error.TPADError;

/**
 * 网络请求回调类
 */
public interface InternetResult {

    //正常请求成功的回调

    /**
     * 请求结果回调
     */
    void requestResult(String result, int code);

    //请求失败的回调

    /**
     * 请求错误回调
     */
    void requestErrorCode(TPADError error);
}
