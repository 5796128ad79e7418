package com.valravan.plugin.base;

import android.content.Context;

import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.adcallback.HandlerAdCallBack;
import com.valravan.constant.AdState;
import com.valravan.databean.ExpSold;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.listener.RYRewardADListener;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.tpartyutils.error.TPADError;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

/**
 * Base of every plug-in: hands its results to HandlerAdCallBack, which calls the host's listener.
 *
 * @param <T> the listener type of the plug-in's ad kind
 */
public abstract class BaseModel<T> {

    /** The listener that the engine's dispatch callback carries. */
    @SuppressWarnings("unchecked")
    public T getCMAdListener(ABDispatchAdCallback adCallback) {
        // The cast is unchecked. A listener of another type fails only where it is used as T. A
        // null callback gives null.
        return adCallback == null ? null : (T) adCallback.getAdlistener();
    }

    /** Fills the request's supplement bean, which the waterfall hands back on a failure. */
    public SuppleBean createNativeSupplement(Context context, String positionId, LinkData linkData,
                                             SuppleBean suppleBean, ExpSold expSold) {
        // A null bean is replaced by a new one. Otherwise the given bean is filled in place and
        // returned.
        if (suppleBean == null) {
            suppleBean = new SuppleBean();
        }
        suppleBean.setContext(context);
        suppleBean.setPositionId(positionId);
        suppleBean.setmLinkData(linkData);
        suppleBean.setExpSold(expSold);
        return suppleBean;
    }

    /** Ends a request that cannot start (no context) with a failure. */
    public void stopAdRequest(LinkData linkData, T listener) {
        // Only reward listeners are told. Any other listener, or null, hears nothing.
        if (listener instanceof RYRewardADListener) {
            HandlerAdCallBack.getInstance().rewardAdCallBack((RYRewardADListener) listener, null, linkData, AdState.AD_FAIL);
        }
    }

    /** Records the network's error on the request; it is reported with the failure. */
    public void addErrorMessageInfo(LinkData linkData, int code, String message) {
        // Without link data, the error is dropped.
        if (linkData != null) {
            linkData.getLinkRequest().setRequestError(new TPADError(code, message));
        }
    }

    /** Reports a reward load result: 100 success, 101 failure. */
    public void getRewardCallBack(RYRewardADListener listener, RewardVideo rewardVideo, LinkData linkData, int status) {
        // The status is passed on as given.
        HandlerAdCallBack.getInstance().rewardAdCallBack(listener, rewardVideo, linkData, status);
    }
}
