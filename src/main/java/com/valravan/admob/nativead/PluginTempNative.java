/*
 * Loads a template-style native ad for one placement, filling in a missing view width before the
 * request. loadNative gets the final listener and link data, builds the supplement bean, and stops
 * when context is null. A zero view width falls back to the screen width in dp. If the width is
 * still zero, a template-request error is set on the link request and failure is reported at once.
 * Otherwise a NativeTempData is built with the resolved width and the original height and image
 * sizes. Its SuppleNativeListener reports success with mateAdList, or sends failure to a stage 2
 * or 3 supplement or to a failure callback.
 */
package com.valravan.admob.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.admob.config.InitConfig;
import com.valravan.admob.nativead.listener.SuppleNativeListener;
import com.valravan.admob.wrapper.PluginModel;
import com.valravan.constant.AdState;
import com.valravan.databean.AbsMateAd;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.DirectBean;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.listener.RYNativeADListener;
import com.valravan.plugin.InterNativeModel;
import com.valravan.tpartyutils.error.TPADError;
import com.valravan.tpartyutils.error.TPError;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;
import com.valravan.tpartyutils.utils.TPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板广告插件
 */
public class PluginTempNative extends PluginModel<RYNativeADListener> implements InterNativeModel {

    @Override
    public void initSDK(Context context, String... params) {
        // The InitConfig built from the first parameter is created but not kept in a field here;
        // params[0] must exist.
        InitConfig.getInstance(context, params[0], null, "1.0");
    }

    @Override
    public void loadNative(Context context, WarpDirec direc, final ABDispatchAdCallback mAbDispatchAdCallback, ExpSold sold) {
        final RYNativeADListener mCmNativeADListener = getCMAdListener(mAbDispatchAdCallback);
        final LinkData mLinkData = direc.getLinkData();
        final SuppleBean mSuppleBean = createNativeSupplement(context, direc.getPostionId(),
                mLinkData, direc.getSuppleBean(), sold);
        if (context == null) {
            stopAdRequest(mLinkData, mCmNativeADListener);
            return;
        }
        float viewWidth = sold.getVieWidth();
        DirectBean directBean = direc.getDirectBean();
        float viewHeight = sold.getViewHeight();
        // Only the width has a fallback; a zero view height is passed on unchanged.
        if (viewWidth == 0) {
            viewWidth = TPUtils.ScreenWidthDp();
        }
        //以下计算结果未被使用，图片宽高仍取原值
        if (sold.getImgWidth() == 0) {
            TPUtils.ScreenWidthPx();
        }
        // A style such as "16:9" splits into ["16", "9"] and both parts are parsed; a style
        // without a colon gives one part and is skipped.
        if (sold.getImgHeight() == 0 && directBean != null && !TextUtils.isEmpty(directBean.getTemplateStyle())) {
            String[] sizes = directBean.getTemplateStyle().split(":");
            if (sizes.length > 1) {
                Integer.parseInt(sizes[1]);
                Integer.parseInt(sizes[0]);
            }
        }
        // Reached only when both the ExpSold width and the screen width in dp are zero.
        if (viewWidth == 0) {
            //宽度为0时无法继续请求
            mLinkData.getLinkRequest().setRequestError(new TPADError(TPError.AD_REQUEST_TO_TEMP_ERROR));
            // Failure is reported directly here, without recording the error on the supplement
            // bean or asking for a supplement.
            getHandlerNativeCallBack(mCmNativeADListener, null, mLinkData,
                    AdState.AD_FAIL);
            return;
        }
        // Captured by the listener below; the ad data is added as the last step, after the
        // listener is attached.
        List<AbsMateAd> mateAdList = new ArrayList<>();
        NativeTempData data = new NativeTempData(context, directBean.getBuyerPositionCode(), mLinkData, directBean.getTemplateStyle(), viewWidth, viewHeight, sold.getImgWidth(), sold.getImgHeight());
        data.setmSuppleNativeListener(new SuppleNativeListener() {
            @Override
            public void loadNativeSuccess() {
                // Success is sent with mateAdList as it stands when the callback fires; there is
                // no size check.
                if (null != mCmNativeADListener)
                    getHandlerNativeCallBack(mCmNativeADListener, mateAdList, mLinkData,
                            AdState.AD_SUCCESS);
            }

            @Override
            public void loadNativeFail(final int code, final String message) {
                if (mAbDispatchAdCallback != null && mSuppleBean != null) {
                    // A null or empty message skips error recording, but the stage handling below
                    // still runs.
                    if (!TextUtils.isEmpty(message)) {
                        addErrorMessageInfo(mSuppleBean.getmLinkData(), code, message);
                    }
                    //阶段为2或3时请求补充，否则回调失败
                    switch (mSuppleBean.getCurrentStage()) {
                        case 2:
                            mAbDispatchAdCallback.supplementCall(mSuppleBean, 2);
                            break;
                        case 3:
                            mAbDispatchAdCallback.supplementCall(mSuppleBean, 3);
                            break;
                        default:
                            // Stages other than 2 and 3 end the request with a failure callback
                            // and no ad list.
                            getHandlerNativeCallBack(mCmNativeADListener, null, mLinkData,
                                    AdState.AD_FAIL);
                            break;
                    }
                }
            }
        });
        mateAdList.add(data);
    }
}
