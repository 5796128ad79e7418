/*
 * Routes ad load and show events from ad sources to the app's listeners and to tracking, through
 * one shared singleton. The load callbacks (splash, native, banner, interaction, reward, waterfall
 * reward and full screen) drop the event when the listener is null. Otherwise they post a Runnable
 * to a lazily created AdHandler, and that Runnable switches on an AdState status. The show-time
 * status callbacks instead run at once on the caller's thread, do nothing without a LinkData, and
 * treat the listener as optional. A request key in CacheManager's pending map decides whether a
 * load result reaches the listener or is silenced; for native, reward and full-screen ads a
 * silenced success is stored in AdMaterialCached under the cache key. Splash, native and banner
 * exposure handlers set LinkData's exposed flag to 1, and splash clicks need that flag before
 * their click URLs are reported.
 */
package com.valravan.adcallback;

import sdk.core.cache.CacheManager;
import sdk.core.error.AdErrorCode;
import sdk.core.handler.AdHandler;
import sdk.core.log.LogUtils;
import sdk.core.track.TrackUtils;

import android.text.TextUtils;

import com.valravan.constant.AdState;
import com.valravan.databean.MateAd;
import com.valravan.databean.cusview.BannerAd;
import com.valravan.databean.cusview.InterActAd;
import com.valravan.error.ADError;
import com.valravan.listener.RYBannerADListener;
import com.valravan.listener.RYFullScreenADListener;
import com.valravan.listener.RYInterActionADListener;
import com.valravan.listener.RYNativeADListener;
import com.valravan.listener.RYRewardADListener;
import com.valravan.listener.RYSplashADListener;
import com.valravan.listener.event.BannerEventListener;
import com.valravan.listener.event.InterActEventListener;
import com.valravan.listener.event.NativeEventListener;
import com.valravan.listener.obj.FullScreenVideo;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.matecache.AdMaterialCached;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;
import com.valravan.tpartyutils.loghub.bean.link.LinkRequest;
import com.valravan.tpartyutils.utils.TPUtils;
import com.valravan.tpartyutils.warpnet.wrapper.NetWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-request state of its own: each callback reads, and partly changes, the LinkData it
 * is given (success material count, exposed flag, resource URLs).
 */
public class HandlerAdCallBack {

    /**
     * Null until getHandler first runs, so read it through that method rather than directly.
     */
    public volatile AdHandler handler;

    /**
     * Holder idiom: the JVM creates the instance when this nested class is first initialized,
     * which happens on the first getInstance call and is done once, under the class-initialization
     * lock.
     */
    public static class SingletonHolder {
        public static final HandlerAdCallBack instance = new HandlerAdCallBack();
    }

    /**
     * 获取实例
     */
    public static HandlerAdCallBack getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A null listener means nothing is posted, so exposure, click and success tracking for that
     * event are skipped too, not just the listener call.
     */
    public void splashAdCallBack(final RYSplashADListener listener, final LinkData linkData, final int status){
        if (listener == null) {
            return;
        }
        getHandler().adPost(new Runnable() {
            @Override
            public void run() {
                // Statuses with no case here fall through the switch and are ignored.
                switch (status) {
                    case AdState.AD_FAIL: {
                        // The default -1 never reaches ADError: a non-empty message only exists
                        // when the code was read from the same request error, and otherwise
                        // AD_OTHER_ERROR is used.
                        int errorCode = -1;
                        String errorMessage = null;
                        String requestKey = "";
                        if (linkData != null) {
                            LinkRequest linkRequest = linkData.getLinkRequest();
                            // Both checks are needed; a request with no recorded error keeps the
                            // defaults above.
                            if (linkRequest != null && linkRequest.getRequestError() != null) {
                                errorCode = linkRequest.getRequestError().getErrorCode();
                                errorMessage = linkRequest.getRequestError().getErrorMessage();
                            }
                            // getLinkConstant() is read without a null check, so any LinkData
                            // passed here must carry its constants.
                            requestKey = linkData.getLinkConstant().requestKey;
                        }
                        // consumeCachedAd returns true when the request key was still pending and
                        // removes it. In that case the error is not shown to the listener. An
                        // empty key, or one that is no longer pending, reports the error normally.
                        if (!consumeCachedAd(HandlerAdCallBack.this, requestKey)) {
                            // Only the message picks the error form. For example, code 5 with
                            // message "timeout" gives ADError(5, "timeout"), while code 5 with an
                            // empty message gives AD_OTHER_ERROR and the code is dropped.
                            if (TextUtils.isEmpty(errorMessage)) {
                                listener.adError(new ADError(AdErrorCode.AD_OTHER_ERROR));
                            } else {
                                listener.adError(new ADError(errorCode, errorMessage));
                            }

                        }
                    }
                    break;
                    case AdState.AD_SUCCESS:
                        if (linkData != null) {
                            // Records one received material on the shared request record before
                            // the listener or any upload runs.
                            linkData.getLinkRequest().setRequestSuccessMaterialNum("1");
                            String requestKey = linkData.getLinkConstant().requestKey;
                            // When the key was still pending, the listener is not told and nothing
                            // is cached for later, unlike the native path; the resource URLs are
                            // still uploaded.
                            if (!consumeCachedAd(HandlerAdCallBack.this, requestKey)) {
                                listener.onSuccess();
                            }
                            //发送素材链接
                            NetWrapper.upTosspAdStatus(linkData.getLinkRequest().getResUrls());
                        } else {
                            // Without linkData there is no key to check, so success always reaches
                            // the listener and no resource URLs are uploaded.
                            listener.onSuccess();
                        }
                        LogUtils.info("log info : accessPlatform log splash success");
                        // Runs on both branches, including when linkData is null.
                        NetWrapper.trackAccessPlatformLog(linkData, "1");
                        break;
                    case AdState.AD_CLICKED: {
                        if (linkData != null) {
                            // Click URLs and click tracking need an earlier AD_EXPOSURE to have
                            // set exposed to 1; without it only the listener hears of the click.
                            if (linkData.getLinkAction().exposed == 1) {
                                NetWrapper.upTosspAdStatus(linkData.getLinkClick().clickUrls);
                                TrackUtils.clickTrack();
                            }
                        }
                        listener.adClicked();
                    }
                    break;
                    case AdState.AD_DISMISS:
                        listener.adDismissed();
                        break;
                    case AdState.AD_EXPOSURE: {
                        LogUtils.info("log info : splash exposure");
                        // Called before the null check, so it runs even with a null linkData; the
                        // creative fields are the label "splash" and three empty strings.
                        NetWrapper.trackExposureLog(linkData,"splash","","","");
                        if (linkData != null) {
                            // This flag is what later lets AD_CLICKED report click URLs.
                            linkData.getLinkAction().exposed = 1;
                            NetWrapper.upTosspAdStatus(linkData.getLinkAction().exposureUrls);
                            TrackUtils.exposureTrack();
                        }
                        listener.adExposure();
                    }
                    break;
                    case AdState.AD_TICK:
                        // The tick value is fixed at 10000L rather than taken from the caller.
                        listener.adTick(10000L);
                        break;
                    case AdState.AD_OUT_TIME:
                        // A timeout skips the pending-key check, so it reaches the listener even
                        // while the key is pending.
                        listener.adError(new ADError(AdErrorCode.AD_REQUEST_TIMEOUT));
                        break;
                }
            }
        });
    }

    /**
     * Handles failure, success and timeout the same way as splashAdCallBack, but success delivers
     * the MateAd list; exposure and click go through nativeStatusAdCallBack instead.
     */
    public void nativeAdCallBack(final RYNativeADListener listener,
                                 final List<MateAd> nativeDatas,
                                 final LinkData linkData,
                                 final int status) {
        if (listener == null) {
            return;
        }
        getHandler().adPost(new Runnable() {
            @Override
            public void run() {
                // Only fail, success and timeout have cases; exposure, click and any other status
                // do nothing here.
                switch (status) {
                    case AdState.AD_FAIL: {
                        int errorCode = -1;
                        String errorMessage = null;
                        String requestKey = "";
                        if (linkData != null) {
                            LinkRequest linkRequest = linkData.getLinkRequest();
                            if (linkRequest != null && linkRequest.getRequestError() != null) {
                                errorCode = linkRequest.getRequestError().getErrorCode();
                                errorMessage = linkRequest.getRequestError().getErrorMessage();
                            }
                            requestKey = linkData.getLinkConstant().requestKey;
                        }
                        if (!consumeCachedAd(HandlerAdCallBack.this, requestKey)) {
                            if (TextUtils.isEmpty(errorMessage)) {
                                listener.adError(new ADError(AdErrorCode.AD_OTHER_ERROR));
                            } else {
                                listener.adError(new ADError(errorCode, errorMessage));
                            }

                        }
                    }
                    break;
                    case AdState.AD_SUCCESS:
                        if (linkData != null) {
                            linkData.getLinkRequest().setRequestSuccessMaterialNum("1");
                            String requestKey = linkData.getLinkConstant().requestKey;
                            // A consumed key means the list is not delivered; it is put into
                            // nativeHashMap under cacheKey instead.
                            if (!consumeCachedAd(HandlerAdCallBack.this, requestKey)) {
                                listener.onSuccess(nativeDatas);
                            } else {
                                //加入广告池
                                AdMaterialCached.getInstance().nativeHashMap.put(linkData.getLinkConstant().cacheKey,nativeDatas);
                            }
                            //发送素材链接
                            NetWrapper.upTosspAdStatus(linkData.getLinkRequest().getResUrls());
                        } else {
                            listener.onSuccess(nativeDatas);
                        }
                        LogUtils.info("log info :accessPlatform log reward success");
                        NetWrapper.trackAccessPlatformLog(linkData, "1");
                        break;
                    case AdState.AD_OUT_TIME:
                        listener.adError(new ADError(AdErrorCode.AD_REQUEST_TIMEOUT));
                        break;

                }
            }
        });

    }

    /**
     * Runs on the caller's thread, not through the handler. Needs linkData; with a null listener
     * the URL uploads still happen, but the tracking counters and the listener call are skipped.
     */
    public void nativeStatusAdCallBack(final NativeEventListener listener, final LinkData linkData,
                                       final int status, final MateAd nativeDatum) {
        if (linkData != null) {
            switch (status) {
                case AdState.AD_EXPOSURE: {
                    // Set first, so that a later AD_CLICKED sees this ad as exposed.
                    linkData.getLinkAction().exposed = 1;
                    LogUtils.print("曝光上报信息:" + TPUtils.objToLogGroup(linkData.getLinkConstant(),
                            linkData.getLinkAction()).toString());
                    // A null datum only skips this creative log; the exposure URLs are still
                    // uploaded below.
                    if (nativeDatum != null) {
                        LogUtils.info("log info : gdt native exposure  video start  ");
                        NetWrapper.trackExposureLog(linkData,nativeDatum.getTitle(),nativeDatum.getDescription(),nativeDatum.getIconUrl(),nativeDatum.getImageUrl());
                    }
                    NetWrapper.upTosspAdStatus(linkData.getLinkAction().exposureUrls);
                    if (listener != null) {
                        TrackUtils.exposureTrack();
                        listener.onADExposed();
                    }
                }
                break;
                case AdState.AD_CLICKED: {
                    // The exposed flag only changes what is logged: the click URLs below are
                    // uploaded either way.
                    if (linkData.getLinkAction().exposed == 1) {
                        if (linkData.getLinkAction() != null) {
                            LogUtils.print("点击上报信息:" + TPUtils.objToLogGroup(linkData.getLinkConstant(),
                                    linkData.getLinkAction()).toString());
                        }

                    } else {
                        LogUtils.print("未检测到曝光 点击无效 ");
                    }
                    NetWrapper.upTosspAdStatus(linkData.getLinkClick().clickUrls);
                    if (listener != null) {
                        TrackUtils.clickTrack();
                        listener.onADClicked();
                    }
                }
                break;

                default:
                    break;
            }

        }
    }

    /**
     * Same flow as nativeAdCallBack for banner lists, except that a success whose key was consumed
     * is neither delivered nor cached.
     */
    public void bannerAdCallBack(final RYBannerADListener listener,
                                 final List<BannerAd> bannerAds,
                                 final LinkData linkData,
                                 final int status) {
        if (listener == null) {
            return;
        }
        getHandler().adPost(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case AdState.AD_FAIL: {
                        int errorCode = -1;
                        String errorMessage = null;
                        String requestKey = "";
                        if (linkData != null) {
                            LinkRequest linkRequest = linkData.getLinkRequest();
                            if (linkRequest != null && linkRequest.getRequestError() != null) {
                                errorCode = linkRequest.getRequestError().getErrorCode();
                                errorMessage = linkRequest.getRequestError().getErrorMessage();
                            }
                            requestKey = linkData.getLinkConstant().requestKey;
                        }
                        if (!consumeCachedAd(HandlerAdCallBack.this, requestKey)) {
                            if (TextUtils.isEmpty(errorMessage)) {
                                listener.adError(new ADError(AdErrorCode.AD_OTHER_ERROR));
                            } else {
                                listener.adError(new ADError(errorCode, errorMessage));
                            }

                        }
                    }
                    break;
                    case AdState.AD_SUCCESS:
                        if (linkData != null) {
                            linkData.getLinkRequest().setRequestSuccessMaterialNum("1");
                            String requestKey = linkData.getLinkConstant().requestKey;
                            if (!consumeCachedAd(HandlerAdCallBack.this, requestKey)) {
                                listener.onSuccess(bannerAds);
                            }
                            //发送素材链接
                            NetWrapper.upTosspAdStatus(linkData.getLinkRequest().getResUrls());
                        } else {
                            listener.onSuccess(bannerAds);
                        }
                        NetWrapper.trackAccessPlatformLog(linkData, "1");
                        break;
                    case AdState.AD_OUT_TIME:
                        listener.adError(new ADError(AdErrorCode.AD_REQUEST_TIMEOUT));
                        break;
                }
            }
        });

    }

    /**
     * Runs on the caller's thread and needs linkData. Unlike the native variant, the listener is
     * called before the URLs are uploaded, and no tracking counters or exposure log are written.
     */
    public void bannerStatusAdCallBack(final BannerEventListener listener, final LinkData linkData,
                                       final int status) {
        if (linkData != null) {
            switch (status) {
                case AdState.AD_EXPOSURE:
                    // Sets the flag that AD_CLICKED checks; a click without it is only logged as
                    // unexposed, not blocked.
                    linkData.getLinkAction().exposed = 1;

                    if (listener != null) {
                        listener.onAdExposure();
                    }
                    NetWrapper.upTosspAdStatus(linkData.getLinkAction().exposureUrls);
                    break;
                case AdState.AD_CLICKED: {
                    if (linkData.getLinkAction().exposed != 1) {
                        LogUtils.print("未检测到曝光 点击无效 ");
                    }
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                    // Click URLs are uploaded even for clicks that had no exposure.
                    NetWrapper.upTosspAdStatus(linkData.getLinkClick().clickUrls);
                }
                break;

                case AdState.AD_DISMISS: {
                    if (listener != null) {
                        // Dismiss only notifies the listener; nothing is uploaded or tracked.
                        listener.onAdClosed();
                    }
                }
                break;
                default:
                    break;
            }

        }
    }

    /**
     * Same pattern as bannerAdCallBack: a success whose key was consumed is silenced without being
     * cached.
     */
    public void interActionAdCallBack(final RYInterActionADListener listener,
                                      final List<InterActAd> interActAds,
                                      final LinkData linkData,
                                      final int status) {
        if (listener == null) {
            return;
        }
        getHandler().adPost(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case AdState.AD_FAIL: {
                        int errorCode = -1;
                        String errorMessage = null;
                        String requestKey = "";
                        if (linkData != null) {
                            LinkRequest linkRequest = linkData.getLinkRequest();
                            if (linkRequest != null && linkRequest.getRequestError() != null) {
                                errorCode = linkRequest.getRequestError().getErrorCode();
                                errorMessage = linkRequest.getRequestError().getErrorMessage();
                            }
                            requestKey = linkData.getLinkConstant().requestKey;
                        }
                        if (!consumeCachedAd(HandlerAdCallBack.this, requestKey)) {
                            if (TextUtils.isEmpty(errorMessage)) {
                                listener.adError(new ADError(AdErrorCode.AD_OTHER_ERROR));
                            } else {
                                listener.adError(new ADError(errorCode, errorMessage));
                            }
                        }
                    }
                    break;
                    case AdState.AD_SUCCESS:
                        if (linkData != null) {
                            linkData.getLinkRequest().setRequestSuccessMaterialNum("1");
                            String requestKey = linkData.getLinkConstant().requestKey;
                            if (!consumeCachedAd(HandlerAdCallBack.this, requestKey)) {
                                listener.onSuccess(interActAds);
                            }
                            //发送素材链接
                            NetWrapper.upTosspAdStatus(linkData.getLinkRequest().getResUrls());
                        } else {
                            listener.onSuccess(interActAds);
                        }
                        LogUtils.info("log info :accessPlatform log reward success");
                        NetWrapper.trackAccessPlatformLog(linkData, "1");
                        break;
                    case AdState.AD_OUT_TIME:
                        listener.adError(new ADError(AdErrorCode.AD_REQUEST_TIMEOUT));
                        break;
                }
            }
        });

    }

    /**
     * Runs on the caller's thread and needs linkData. Neither case changes the exposed flag, and
     * both exposure and click send the same exposure log with empty creative fields before
     * uploading their own URLs.
     */
    public void interActionStatusAdCallBack(final InterActEventListener listener, final LinkData linkData,
                                            final int status) {
        if (linkData != null) {
            switch (status) {
                case AdState.AD_EXPOSURE:
                    NetWrapper.trackExposureLog(linkData,"","","","");
                    NetWrapper.upTosspAdStatus(linkData.getLinkAction().exposureUrls);
                    if (listener != null) {
                        // The tracking counter is only updated when a listener is present.
                        TrackUtils.exposureTrack();
                        listener.onAdShow();
                    }
                    break;
                case AdState.AD_CLICKED: {
                    NetWrapper.trackExposureLog(linkData,"","","","");
                    NetWrapper.upTosspAdStatus(linkData.getLinkClick().clickUrls);
                    if (listener != null) {
                        TrackUtils.clickTrack();
                        listener.onAdClicked();
                    }
                }
                break;
                default:
                    break;
            }

        }
    }


    /**
     * Unlike the other load callbacks, this one also logs a resource failure, handles AD_CACHED
     * without calling the listener, and rewrites the resource URLs with the video's trace id
     * before sending them.
     */
    public void rewardAdCallBack(final RYRewardADListener listener,
                                 final RewardVideo rewardVideo,
                                 final LinkData linkData,
                                 final int status) {
        if (listener == null) {
            return;
        }
        getHandler().adPost(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case AdState.AD_FAIL: {
                        int errorCode = -1;
                        String errorMessage = null;
                        String requestKey = "";
                        // Stays empty when linkData is null, so the failure log below then gets an
                        // empty resource id.
                        String resourceId = "";
                        if (linkData != null) {
                            LinkRequest linkRequest = linkData.getLinkRequest();
                            if (linkRequest != null && linkRequest.getRequestError() != null) {
                                errorCode = linkRequest.getRequestError().getErrorCode();
                                errorMessage = linkRequest.getRequestError().getErrorMessage();
                            }
                            requestKey = linkData.getLinkConstant().requestKey;
                            resourceId = linkData.getLinkConstant().resourceId;
                        }
                        if (!consumeCachedAd(HandlerAdCallBack.this, requestKey)) {
                            if (TextUtils.isEmpty(errorMessage)) {
                                listener.adError(new ADError(AdErrorCode.AD_OTHER_ERROR));
                            } else {
                                listener.adError(new ADError(errorCode, errorMessage));
                            }
                        }
                        // Runs whether or not the error reached the listener, and also when
                        // linkData is null.
                        NetWrapper.trackAccessPlatformLogResFail(linkData,"0",resourceId);
                    }
                    break;
                    case AdState.AD_SUCCESS:
                        if (linkData != null) {
                            linkData.getLinkRequest().setRequestSuccessMaterialNum("1");
                            String requestKey = linkData.getLinkConstant().requestKey;
                            // A consumed key sends the video into rewardHashMap under cacheKey
                            // instead of to the listener.
                            if (!consumeCachedAd(HandlerAdCallBack.this, requestKey)) {
                                listener.onSuccess(rewardVideo);
                            } else {
                                //加入广告池
                                AdMaterialCached.getInstance().rewardHashMap.put(linkData.getLinkConstant().cacheKey,rewardVideo);
                            }
                            //发送素材链接
                                try {
                                    // Builds a new list in which each URL gets the trace id
                                    // appended; for example, "u?a=1" with response id "R7" becomes
                                    // "u?a=1&traceId=R7". The rewritten list then replaces the one
                                    // on the request.
                                    ArrayList<String> stringArrayList = new ArrayList<>();
                                    List<String> resUrls = linkData.getLinkRequest().getResUrls();
                                    // A null or empty list means nothing is rewritten or uploaded;
                                    // the other success paths upload without this check.
                                    if (resUrls != null && resUrls.size()>0){
                                        for (String url :resUrls){
                                            stringArrayList.add(url+"&traceId="+rewardVideo.getRewardVideoResponseId());
                                        }
                                        linkData.getLinkRequest().setResUrls(stringArrayList);
                                        //发送
                                        NetWrapper.upTosspAdStatus(linkData.getLinkRequest().getResUrls());
                                    }
                                }catch (Exception e){
                                    // Any exception during the rewrite, such as reading the id
                                    // from a null rewardVideo, skips the upload; the listener was
                                    // already notified, or the video cached, above.
                                    LogUtils.info("ad success but traceId set is null");
                                }


                        } else {
                            listener.onSuccess(rewardVideo);
                        }
                        LogUtils.info("log info :accessPlatform log reward success");
                        NetWrapper.trackAccessPlatformLog(linkData, "1");
                        break;
                    // A cached result consumes the pending key and goes straight into
                    // rewardHashMap without any listener call; linkData is read here without a
                    // null check, so it must be set.
                    case AdState.AD_CACHED:
                        consumeCachedAd(HandlerAdCallBack.this, linkData.getLinkConstant().requestKey);
                        //加入广告池
                        AdMaterialCached.getInstance().rewardHashMap.put(linkData.getLinkConstant().cacheKey,rewardVideo);
                        break;
                    case AdState.AD_OUT_TIME:
                        listener.adError(new ADError(AdErrorCode.AD_REQUEST_TIMEOUT));
                        break;
                }
            }
        });

    }

    /**
     * Unlike rewardAdCallBack, failures always reach the listener because the pending key is not
     * checked, and a consumed-key success is not cached. There is also no AD_CACHED case and no
     * access-platform log.
     */
    public void rewardAdCallBackWaterFull(final RYRewardADListener listener,
                                         final RewardVideo rewardVideo,
                                         final LinkData linkData,
                                         final int status) {
        if (listener == null) {
            return;
        }
        getHandler().adPost(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case AdState.AD_FAIL: {
                        int errorCode = -1;
                        String errorMessage = null;
                        if (linkData != null) {
                            LinkRequest linkRequest = linkData.getLinkRequest();
                            if (linkRequest != null && linkRequest.getRequestError() != null) {
                                errorCode = linkRequest.getRequestError().getErrorCode();
                                errorMessage = linkRequest.getRequestError().getErrorMessage();
                            }
                        }
                        if (TextUtils.isEmpty(errorMessage)) {
                            listener.adError(new ADError(AdErrorCode.AD_OTHER_ERROR));
                        } else {
                            listener.adError(new ADError(errorCode, errorMessage));
                        }
                    }
                    break;
                    case AdState.AD_SUCCESS:
                        if (linkData != null) {
                            linkData.getLinkRequest().setRequestSuccessMaterialNum("1");
                            String requestKey = linkData.getLinkConstant().requestKey;
                            // A consumed key silences the listener, and the video is not stored
                            // anywhere.
                            if (!consumeCachedAd(HandlerAdCallBack.this, requestKey)) {
                                listener.onSuccess(rewardVideo);
                            }
                            //发送素材链接
                                try {
                                    ArrayList<String> stringArrayList = new ArrayList<>();
                                    List<String> resUrls = linkData.getLinkRequest().getResUrls();
                                    if (resUrls != null && resUrls.size()>0){
                                        for (String url :resUrls){
                                            stringArrayList.add(url+"&traceId="+rewardVideo.getRewardVideoResponseId());
                                        }
                                        linkData.getLinkRequest().setResUrls(stringArrayList);
                                        //发送
                                        NetWrapper.upTosspAdStatus(linkData.getLinkRequest().getResUrls());
                                    }
                                }catch (Exception e){
                                    LogUtils.info("ad success but traceId set is null");
                                }


                        } else {
                            listener.onSuccess(rewardVideo);
                        }
                        LogUtils.info("log info :accessPlatform log waterfall reward success");

                        break;
                    case AdState.AD_OUT_TIME:
                        listener.adError(new ADError(AdErrorCode.AD_REQUEST_TIMEOUT));
                        break;
                }
            }
        });

    }


    /**
     * Runs on the caller's thread and needs linkData. Unlike the other status callbacks, the
     * exposure and click counters are updated even when the listener is null.
     */
    public void rewardStatusAdCallBack(final RewardVideo.RewardListener listener, final LinkData linkData,
                                       final int status) {
        if (linkData != null) {

            switch (status) {
                case AdState.AD_EXPOSURE:
                    LogUtils.info("log info : gdt native exposure  video start  ");
                    NetWrapper.trackExposureLog(linkData,"","","","");
                    NetWrapper.upTosspAdStatus(linkData.getLinkAction().exposureUrls);
                    TrackUtils.exposureTrack();
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    break;
                case AdState.AD_CLICKED: {
                    // A click first sends the same exposure log as AD_EXPOSURE, then uploads the
                    // click URLs.
                    NetWrapper.trackExposureLog(linkData,"","","","");
                    NetWrapper.upTosspAdStatus(linkData.getLinkClick().clickUrls);
                    TrackUtils.clickTrack();
                    if (listener != null) {
                        listener.onAdVideoClick();
                    }

                }
                break;
                case AdState.AD_DISMISS: {
                    if (listener != null) {
                        // Dismiss only notifies the listener.
                        listener.onAdClose();
                    }
                }
                break;
                default:
                    break;
            }

        }
    }

    /**
     * Like nativeAdCallBack, but for one full-screen video, and with an AD_CACHED case; success
     * writes no access-platform log.
     */
    public void fullScreenAdCallBack(final RYFullScreenADListener listener,
                                     final FullScreenVideo fullScreenVideo,
                                     final LinkData linkData,
                                     final int status) {
        if (listener == null) {
            return;
        }
        getHandler().adPost(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case AdState.AD_FAIL: {
                        int errorCode = -1;
                        String errorMessage = null;
                        String requestKey = "";
                        if (linkData != null) {
                            LinkRequest linkRequest = linkData.getLinkRequest();
                            if (linkRequest != null && linkRequest.getRequestError() != null) {
                                errorCode = linkRequest.getRequestError().getErrorCode();
                                errorMessage = linkRequest.getRequestError().getErrorMessage();
                            }
                            requestKey = linkData.getLinkConstant().requestKey;
                        }
                        if (!consumeCachedAd(HandlerAdCallBack.this, requestKey)) {
                            if (TextUtils.isEmpty(errorMessage)) {
                                listener.adError(new ADError(AdErrorCode.AD_OTHER_ERROR));
                            } else {
                                listener.adError(new ADError(errorCode, errorMessage));
                            }

                        }
                    }
                    break;
                    case AdState.AD_CACHED:
                        // Unlike rewardAdCallBack's AD_CACHED, nothing is stored here and the
                        // pending key stays in place.
                        listener.onLoadCached();
                        break;
                    case AdState.AD_SUCCESS:
                        if (linkData != null) {
                            linkData.getLinkRequest().setRequestSuccessMaterialNum("1");
                            String requestKey = linkData.getLinkConstant().requestKey;
                            if (!consumeCachedAd(HandlerAdCallBack.this, requestKey)) {
                                listener.onSuccess(fullScreenVideo);
                            } else {
                                // A consumed key means the video is put into fullScreenHashMap
                                // under cacheKey instead of being delivered.
                                AdMaterialCached.getInstance().fullScreenHashMap.put(linkData.getLinkConstant().cacheKey,fullScreenVideo);
                            }
                            //发送素材链接
                            NetWrapper.upTosspAdStatus(linkData.getLinkRequest().getResUrls());
                        } else {
                            listener.onSuccess(fullScreenVideo);
                        }
                        break;
                    case AdState.AD_OUT_TIME:
                        listener.adError(new ADError(AdErrorCode.AD_REQUEST_TIMEOUT));
                        break;
                }
            }
        });

    }

    /**
     * Runs on the caller's thread and needs linkData. Only exposure and click are handled, and for
     * both the tracking counter and the listener call need a listener.
     */
    public void fullScreenStatusAdCallBack(final FullScreenVideo.FullListener listener, final LinkData linkData, final int status) {
        if (linkData != null) {
            switch (status) {
                case AdState.AD_EXPOSURE: {
                    NetWrapper.trackExposureLog(linkData,"","","","");
                    NetWrapper.upTosspAdStatus(linkData.getLinkAction().exposureUrls);
                    if (listener != null) {
                        TrackUtils.exposureTrack();
                        listener.onAdShow();
                    }

                }
                break;
                case AdState.AD_CLICKED: {
                    NetWrapper.trackExposureLog(linkData,"","","","");
                    NetWrapper.upTosspAdStatus(linkData.getLinkClick().clickUrls);
                    if (listener != null) {
                        TrackUtils.clickTrack();
                        // Clicks reach the listener as onAdVideoBarClick.
                        listener.onAdVideoBarClick();
                    }
                }
                break;
            }

        }
    }


    /**
     * Double-checked lazy creation; the field is volatile, so no thread sees a handler that is not
     * fully built. The lock is on AdHandler.class, not on this instance.
     */
    public AdHandler getHandler() {
        if (handler == null) {
            synchronized (AdHandler.class) {
                if (handler == null) {
                    handler = new AdHandler();
                }
            }
        }
        return handler;
    }

    /**
     * 移除等待中的请求标识：存在时移除并返回 true，否则返回 false
     */
    public static boolean consumeCachedAd(HandlerAdCallBack back, String requestKey) {
        // A null or empty key returns false before the map is touched. Otherwise the result is
        // whether remove found a non-null value, so a second call with the same key returns false.
        return !TextUtils.isEmpty(requestKey) && CacheManager.getInstance().pending.remove(requestKey) != null;
    }

}
