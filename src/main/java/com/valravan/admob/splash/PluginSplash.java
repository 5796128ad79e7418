/*
 * Loads an AdMob app-open ad for a splash slot and shows it as soon as it loads, turning load and
 * show events into splash states (success, exposure, dismiss, fail) on the listener taken from the
 * dispatcher. Load and show failures go through requestFail, which either hands the supplement
 * back to the dispatcher or reports failure. The click and background flags are shared between the
 * full-screen callbacks and a lifecycle watcher. When a click takes the user out of the app,
 * dismissal is therefore reported on return rather than when the ad closes. initSDK must run
 * before loadSplash, because loadSplash reads its ad request from initConfig.
 */
package com.valravan.admob.splash;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.admob.config.InitConfig;
import com.valravan.admob.wrapper.PluginModel;
import com.valravan.constant.AdState;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.listener.RYSplashADListener;
import com.valravan.monitor.AppMonitor;
import com.valravan.monitor.callback.ResCallback;
import com.valravan.plugin.InterSplashModel;
import com.valravan.tpartyutils.error.TPADError;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;
import com.valravan.tpartyutils.utils.LifeCycleUtils;
import com.valravan.tpartyutils.utils.inter.InterLifeCycle;

public class PluginSplash extends PluginModel<RYSplashADListener> implements InterSplashModel {

    public final static String TAG = "pluginSplash-google";

    /**
     * Set by initSDK; loadSplash dereferences it to build the ad request, so a load with a
     * non-null activity before init throws a NullPointerException.
     */
    public InitConfig initConfig;


    // lifecycle
    public volatile boolean isAdClick = false;
    /**
     * Both flags are written from ad callbacks and lifecycle callbacks and live on the instance,
     * so every load on the same instance shares them; the close event defers dismissal only while
     * both are true.
     */
    public volatile boolean isAppBackground = false;

    /**
     * Set only when dismissal is reported directly from the ad's close event.
     */
    public boolean isDismissed = false;

    public AppOpenAd.AppOpenAdLoadCallback callback;


    @Override
    public void initSDK(Context mContext, String... objects) {
        // Expects at least one string and passes the first to InitConfig; a call with no strings
        // throws ArrayIndexOutOfBoundsException.
        initConfig = InitConfig.getInstance(mContext, objects[0], null, "1.0");
    }

    /**
     * Stages 2 and 3 pass the supplement back to the dispatcher with that same stage number, and
     * any other stage reports AD_FAIL. A null dispatcher or supplement means nothing is reported
     * at all.
     */
    private void requestFail(ABDispatchAdCallback abDispatchAdCallback, SuppleBean suppleBean, LinkData linkData, RYSplashADListener splashListener) {
        if (abDispatchAdCallback == null || suppleBean == null) {
            return;
        }
        switch (suppleBean.getCurrentStage()) {
            case 2:
                abDispatchAdCallback.supplementCall(suppleBean, 2);
                break;
            case 3:
                abDispatchAdCallback.supplementCall(suppleBean, 3);
                break;
            default:
                getHandlerSplashCallBack(splashListener, linkData, AdState.AD_FAIL);
                break;

        }
    }

    @Override
    public void loadSplash(final Activity activity, ViewGroup viewGroup, String adsParam,
                           final ABDispatchAdCallback abDispatchAdCallback, long timeSpan, WarpDirec directEntry) {

        final LinkData mLinkData = directEntry.getLinkData();
        final SuppleBean suppleBean = createSplashSupplement(activity, viewGroup, adsParam, timeSpan, mLinkData, directEntry.getSuppleBean());

        RYSplashADListener mRYSplashADListener = getCMAdListener(abDispatchAdCallback);
        // Without an activity nothing can be loaded or shown, so the request is stopped before any
        // callback or lifecycle watcher is created.
        if (null == activity) {
            stopAdRequest(mLinkData, mRYSplashADListener);
            return;
        }
        callback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                super.onAdFailedToLoad(loadError);
                // The error is recorded on the request and the supplement's container is emptied
                // before the failure is routed.
                mLinkData.getLinkRequest().setRequestError(new TPADError(loadError.getCode(), loadError.getMessage()));
                if (suppleBean.getViewGroup() != null) {
                    suppleBean.getViewGroup().removeAllViews();
                }
                requestFail(abDispatchAdCallback, suppleBean, mLinkData, mRYSplashADListener);
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                // Success is reported on load, before the ad is shown; exposure is reported
                // separately once the full-screen content appears.
                getHandlerSplashCallBack(mRYSplashADListener, mLinkData, AdState.AD_SUCCESS);

                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                // Lets the close event and the lifecycle watcher tell a
                                // click-through from a plain close.
                                isAdClick = true;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // After a click that sent the app to the background, the close
                                // event reports nothing and leaves both flags set, and the resume
                                // handler reports AD_DISMISS instead. Otherwise the flags are
                                // reset and dismissal is reported here. For example, if the user
                                // closes the ad without clicking, isAdClick is false, so
                                // AD_DISMISS fires at once.
                                if (isAdClick && isAppBackground) {

                                } else {
                                    isAdClick = false;
                                    isAppBackground = false;
                                    getHandlerSplashCallBack(mRYSplashADListener, mLinkData, AdState.AD_DISMISS);
                                    isDismissed = true;
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // This runs after AD_SUCCESS was already reported on load, so the
                                // listener can then see a supplement call or AD_FAIL for the same
                                // request.
                                mLinkData.getLinkRequest().setRequestError(new TPADError(adError.getCode(), adError.getMessage()));
                                if (suppleBean.getViewGroup() != null) {
                                    suppleBean.getViewGroup().removeAllViews();
                                }
                                requestFail(abDispatchAdCallback, suppleBean, mLinkData, mRYSplashADListener);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                getHandlerSplashCallBack(mRYSplashADListener, mLinkData, AdState.AD_EXPOSURE);
                            }
                        };
                // The content callback is attached before show is called, so no event of the show
                // is missed.
                ad.setFullScreenContentCallback(fullScreenContentCallback);
                ad.show(activity);
            }
        };

        // The ad unit is the buyer position code, and the orientation is fixed to portrait.
        AdRequest request = initConfig.getAdRequest();
        AppOpenAd.load(
                activity, directEntry.getDirectBean().getBuyerPositionCode(), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, callback);
        addAppMonitorListener(activity, mRYSplashADListener, mLinkData);
    }

    /**
     * A FragmentActivity gets an observer on its own lifecycle; any other activity falls back to
     * the app-wide AppMonitor. Both paths set the background flag on pause and report AD_DISMISS
     * on return only after a click, and both drop the load callback on destroy.
     */
    private void addAppMonitorListener(Activity activity, final RYSplashADListener mRYSplashADListener, final LinkData mLinkData) {
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().addObserver(new LifeCycleUtils(new InterLifeCycle() {

                @Override
                public void onResume() {
                    //判断是否点击广告，只有在点击情况下才进行后面的操作
                    if (isAdClick && isAppBackground) {
                        // The flags are reset before reporting so that a later resume does not
                        // report a second dismissal.
                        isAdClick = false;
                        isAppBackground = false;
                        getHandlerSplashCallBack(mRYSplashADListener, mLinkData, AdState.AD_DISMISS);
                    }
                }

                @Override
                public void onPause() {
                    isAppBackground = true;
                }

                @Override
                public void onDestroy() {
                    if (callback != null)
                        callback = null;
                }
            }));
        } else {
            AppMonitor.get().register(new ResCallback() {
                @Override
                public void onAppForeground() {
                    //判断是否点击广告，只有在点击情况下才进行后面的操作
                    if (isAdClick && isAppBackground) {
                        isAdClick = false;
                        isAppBackground = false;
                        getHandlerSplashCallBack(mRYSplashADListener, mLinkData, AdState.AD_DISMISS);
                    }
                }

                @Override
                public void onAppBackground() {
                    isAppBackground = true;
                }

                @Override
                public void onAppUIDestroyed() {
                    if (callback != null)
                        callback = null;
                    // Unregistering keeps the app-wide monitor from calling this watcher after the
                    // UI is gone.
                    AppMonitor.get().unRegister(this);
                }
            });
        }
    }
}
