/*
 * Loads an AppLovin MAX adaptive banner for a position and reports the result through the listener
 * taken from the dispatcher. loadBanner wraps a new full-width view in BannerData, puts it in the
 * list later passed to onSuccess, and then starts the load. Only the first load outcome counts. A
 * failure before any success goes through requestError, which hands the supplement back to the
 * dispatcher at stages 2 and 3 and reports AD_FAIL otherwise. Exposure and click events go to
 * whatever event listener the caller has set on the BannerData.
 */
package com.valravan.applovin.banner;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.applovin.InitConfig;
import com.valravan.applovin.wrapper.PluginModel;
import com.valravan.constant.AdState;
import com.valravan.databean.ExpSold;
import com.valravan.databean.cusview.BannerAd;
import com.valravan.databean.nor.WarpDirec;
import com.valravan.databean.supp.SuppleBean;
import com.valravan.listener.RYBannerADListener;
import com.valravan.plugin.InterBannerModel;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

import java.util.ArrayList;
import java.util.List;

public class PluginBanner extends PluginModel<RYBannerADListener> implements InterBannerModel {

    public InitConfig initConfig;


    @Override
    public void initSDK(Context mContext, String... objects) {
        // With a null listener, this plugin is not notified when SDK initialization completes.
        initConfig = InitConfig.getInstance(mContext, null);
    }

    @Override
    public void loadBanner(Activity context, WarpDirec directEntry, ABDispatchAdCallback abDispatchAdCallback, ExpSold expSold) {
        RYBannerADListener mBannerADListener = getCMAdListener(abDispatchAdCallback);
        final LinkData linkData = directEntry.getLinkData();

        final SuppleBean suppleBean = createNativeSupplement(context, directEntry.getPostionId(), linkData, directEntry.getSuppleBean(), expSold);
        final List<BannerAd> mViewList = new ArrayList<>();

        MaxAdView adView = new MaxAdView(directEntry.getDirectBean().getBuyerPositionCode(),  context);
        // The adaptive height comes in dp and is converted to pixels; for example, 50 dp on a
        // screen of density 2.0 becomes 100 px, while the width fills the parent.
        int adsHeight = AppLovinSdkUtils.dpToPx(context,MaxAdFormat.BANNER.getAdaptiveSize(context).getHeight());

        adView.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, adsHeight ) );
        // Asks the SDK for an adaptive banner, matching the adaptive height set above.
        adView.setExtraParameter( "adaptive_banner", "true" );

        BannerData bannerData = new BannerData(adView);
        adView.setListener(new MaxAdViewAdListener() {
            // Set by the first load; the view's later refreshes are no new outcome of this request.
            private boolean isLoaded = false;

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (isLoaded) {
                    return;
                }
                isLoaded = true;
                mBannerADListener.onSuccess(mViewList);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // The listener is read at event time, so one set on the wrapper after onSuccess
                // still receives exposure and click events.
                getBannerStatusAdCallBack(bannerData.getBannerEventListener(), linkData, AdState.AD_EXPOSURE);

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                getBannerStatusAdCallBack(bannerData.getBannerEventListener(), linkData, AdState.AD_CLICKED);

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Once a banner has loaded, later load failures are ignored instead of triggering
                // requestError.
                if (!isLoaded) {
                    requestError(abDispatchAdCallback, linkData, error, suppleBean);
                }

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Success was already reported on load, so a display failure goes to the banner's
                // event listener, not to the request's fallback.
                if (bannerData.getBannerEventListener() != null) {
                    bannerData.getBannerEventListener().onRenderFail(error.getMessage(), error.getCode());
                }
            }

            @Override
            public void onAdExpanded(MaxAd ad)
            {
            }

            @Override
            public void onAdCollapsed(MaxAd ad)
            {
            }
        });
        // Added before loadAd so the list given to onSuccess already contains the banner when the
        // load completes.
        mViewList.add(bannerData);

        adView.loadAd();
    }

    /**
     * The error code and message are added to the supplement's own link data before the stage
     * picks between supplementCall and AD_FAIL, and the AD_FAIL path passes no view list. Nothing
     * is reported if the dispatcher or the supplement is null.
     */
    private void requestError(ABDispatchAdCallback abDispatchAdCallback, LinkData linkData, MaxError error, SuppleBean suppleBean) {
        if (abDispatchAdCallback == null || suppleBean == null) {
            return;
        }
        if (error != null) {
            addErrorMessageInfo(suppleBean.getmLinkData(), error.getCode(),error.getMessage());
        }
        switch (suppleBean.getCurrentStage()) {
            case 2:
                abDispatchAdCallback.supplementCall(suppleBean, 2);
                break;
            case 3:
                abDispatchAdCallback.supplementCall(suppleBean, 3);
                break;
            default:
                getHandlerBannerCallBack(getCMAdListener(abDispatchAdCallback), null, linkData,  AdState.AD_FAIL);
                break;

        }
    }
}
