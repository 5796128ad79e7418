/*
 * Loads a native ad for one placement and reports the outcome to the listener obtained from the
 * dispatch callback. loadNative builds the supplement bean and stops when context is null.
 * Otherwise it creates a NativeData from the buyer position code, the template style and the sizes
 * in ExpSold. A SuppleNativeListener attached to that data turns success into a success callback
 * carrying mateAdList. It turns failure into a supplement request for stages 2 and 3, or a failure
 * callback for other stages. initSDK stores the shared InitConfig built from the first parameter.
 */
package com.valravan.admob.nativead;

import android.content.Context;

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
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件实现类
 */
public class PluginNative extends PluginModel<RYNativeADListener> implements InterNativeModel {
    public InitConfig initConfig;

    @Override
    public void initSDK(Context context, String... params) {
        // params[0] is required, and an empty array throws ArrayIndexOutOfBoundsException; no init
        // listener is passed and the last argument is fixed at "1.0".
        initConfig = InitConfig.getInstance(context, params[0], null, "1.0");
    }

    @Override
    public void loadNative(Context context, WarpDirec direc,
                           final ABDispatchAdCallback mAbDispatchAdCallback, ExpSold sold) {
        //获取到最后的回调
        final RYNativeADListener mCmNativeADListener = getCMAdListener(mAbDispatchAdCallback);
        final LinkData mLinkData = direc.getLinkData();
        // The supplement bean is built before the context check, so it is created even for a
        // request that is stopped at once.
        final SuppleBean mSuppleBean = createNativeSupplement(context, direc.getPostionId(),
                mLinkData, direc.getSuppleBean(), sold);
        DirectBean directBean = direc.getDirectBean();
        // A null context ends the request through stopAdRequest; no ad data is created, so no
        // SuppleNativeListener callback follows.
        if (context == null) {
            stopAdRequest(mLinkData, mCmNativeADListener);
            return;
        }
        //在创建广告前
        List<AbsMateAd> mateAdList = new ArrayList<>();
        NativeData data = new NativeData(context, directBean.getBuyerPositionCode(), mLinkData, directBean.getTemplateStyle(),
                sold.getVieWidth(), sold.getViewHeight(), sold.getImgWidth(), sold.getImgHeight());
        data.setmSuppleNativeListener(new SuppleNativeListener() {
            @Override
            public void loadNativeSuccess() {
                //走到这里说明广告创建成功了
                if (null != mCmNativeADListener) {
                    // Success is reported only when mateAdList holds the ad data, which is added
                    // as the last step of loadNative.
                    if (mateAdList.size() > 0) {
                        getHandlerNativeCallBack(mCmNativeADListener, mateAdList, mLinkData,
                                AdState.AD_SUCCESS);
                    }
                }
            }

            @Override
            public void loadNativeFail(final int code, final String message) {
                //走到这里说明这个渠道广告创建失败了
                if (mAbDispatchAdCallback != null) {
                    // Failure handling needs both the dispatch callback and the supplement bean;
                    // if either is null, nothing further happens.
                    if (mSuppleBean != null) {
                        // The error is recorded on the supplement bean's link data before the
                        // stage chooses between supplementing and failing.
                        addErrorMessageInfo(mSuppleBean.getmLinkData(), code, message);
                        //阶段为2或3时请求补充，否则回调失败
                        switch (mSuppleBean.getCurrentStage()) {
                            case 2:
                                mAbDispatchAdCallback.supplementCall(mSuppleBean, 2);
                                break;
                            case 3:
                                mAbDispatchAdCallback.supplementCall(mSuppleBean, 3);
                                break;
                            default:
                                // Any other stage, such as 1, ends the request with a failure
                                // callback and no ad list.
                                getHandlerNativeCallBack(mCmNativeADListener, null, mLinkData,
                                        AdState.AD_FAIL);
                                break;
                        }
                    }
                }
            }
        });
        // Added after the listener is attached; from here on a success callback passes the size
        // check above.
        mateAdList.add(data);
    }
}
