/*
 * Loads one Google Mobile Ads native ad and exposes it through the AbsMateAd accessors. The
 * constructor records the sizes and starts loading at once. The ad is kept only if a
 * SuppleNativeListener is set when it arrives, and load failures go to that listener too. Getters
 * return empty values until then. bindCustomerAndMainAdView places the ad into the caller's views,
 * as a MediaView for video or as a NativeAdView around the caller's existing children. Clicks and
 * impressions reach the NativeEventListener, and destory releases the ad and drops the listener
 * and link data.
 */
package com.valravan.admob.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valravan.adcallback.HandlerAdCallBack;
import com.valravan.admob.R;
import com.valravan.admob.nativead.listener.SuppleNativeListener;
import com.valravan.constant.ADModel;
import com.valravan.constant.AdState;
import com.valravan.databean.AbsMateAd;
import com.valravan.listener.event.NativeEventListener;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class NativeData extends AbsMateAd {

    public NativeAd mUnifiedNativeAd;

    public AdLoader mAdLoader;

    public NativeEventListener mNativeEventListener;

    public SuppleNativeListener mSuppleNativeListener;


    public LinkData mlinkData;

    /**
     * Loading starts inside the constructor, so setmSuppleNativeListener must be called right
     * after construction; a result that arrives before it is set is discarded.
     */
    public NativeData(Context context, String adunit, LinkData linkData, String templateStyle, float viewWidth, float viewHeight, float imgWidth, float imgHeight) {
        mlinkData = linkData;
        setImageAndViewW_H(templateStyle, viewWidth, viewHeight, imgWidth, imgHeight);
        loadNativeAd(context, adunit);
    }


    private void loadNativeAd(Context context, String adunit) {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        // The builder registers the two listener fields below. They are field initializers that
        // run before the constructor body, so they are already non-null here.
        mAdLoader = new AdLoader.Builder(context, adunit)
                .forNativeAd(onNativeAdLoadedListener)
                .withAdListener(adListener)
                .withNativeAdOptions(adOptions)
                .build();
        mAdLoader.loadAd(new AdRequest.Builder().build());
    }

    public NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
        @Override
        public void onNativeAdLoaded(NativeAd nativeAd) {
            // The ad is stored and success reported only when the loader has finished and a supple
            // listener exists; otherwise the ad is neither kept nor reported.
            if (!mAdLoader.isLoading() && mSuppleNativeListener != null) {
                mUnifiedNativeAd = nativeAd;
                mSuppleNativeListener.loadNativeSuccess();
            }
        }
    };


    public AdListener adListener = new AdListener() {

        @Override
        public void onAdClicked() {
            // Click and impression events need both an event listener and link data, so they stop
            // once destory has cleared them.
            if (mNativeEventListener != null && mlinkData != null)
                HandlerAdCallBack.getInstance().nativeStatusAdCallBack(mNativeEventListener, mlinkData, AdState.AD_CLICKED, NativeData.this);

        }

        /**
         * Called when an ad failed to load. The error code will indicate why it did so.
         */
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            // Load failures go only to the supple listener, with the SDK error code and message.
            if (mSuppleNativeListener != null && adError != null) {
                mSuppleNativeListener.loadNativeFail(adError.getCode(), adError.getMessage());

            }
        }

        @Override
        public void onAdImpression() {
            //监测到广告曝光
            if (mNativeEventListener != null && mlinkData != null)
                HandlerAdCallBack.getInstance().nativeStatusAdCallBack(mNativeEventListener, mlinkData, AdState.AD_EXPOSURE, NativeData.this);
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdOpened() {

        }

    };

    @Override
    public void destory() {
        // After destory, every getter returns its empty value and binding returns null, because
        // they all check mUnifiedNativeAd first.
        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd.destroy();
            mUnifiedNativeAd = null;
        }
        mNativeEventListener = null;
        mlinkData = null;
    }

    @Override
    public String getTitle() {
        // Headline and body fall back to an empty string, never null, when the ad or the field is
        // missing.
        @androidx.annotation.Nullable String headline = "";
        if (mUnifiedNativeAd != null && mUnifiedNativeAd.getHeadline() != null)
            headline = mUnifiedNativeAd.getHeadline();
        return headline;
    }

    @Override
    public String getDescription() {
        @androidx.annotation.Nullable String body = "";
        if (mUnifiedNativeAd != null && mUnifiedNativeAd.getBody() != null)
            body = mUnifiedNativeAd.getBody();
        return body;
    }

    @Override
    public Drawable getSdkLogo() {
        Drawable logo = null;
        if (mUnifiedNativeAd != null && mUnifiedNativeAd.getIcon() != null)
            logo = mUnifiedNativeAd.getIcon().getDrawable();
        return logo;
    }

    @Override
    public int getAdMaterialType() {
        // Returns 0 without an ad, 2 with one, and 3 when the ad's media content has video.
        int type = 0;
        if (mUnifiedNativeAd != null) {
            type = 2;
            if (mUnifiedNativeAd.getMediaContent() != null && mUnifiedNativeAd.getMediaContent().hasVideoContent())
                type = 3;
        }
        return type;
    }


    @Override
    public String getImageUrl() {
        String imgUrl = "";
        // Only the first image counts. An empty list, a null first image or a null URI all give an
        // empty string.
        if (mUnifiedNativeAd != null && mUnifiedNativeAd.getImages().size() > 0 && mUnifiedNativeAd.getImages().get(0) != null) {
            Uri uri = mUnifiedNativeAd.getImages().get(0).getUri();
            if (uri == null) imgUrl = "";
            else
                imgUrl = uri.toString();
        }
        return imgUrl;
    }


    @Override
    public String getIconUrl() {
        String iconUrl = "";
        if (mUnifiedNativeAd != null && mUnifiedNativeAd.getIcon() != null) {
            Uri uri = mUnifiedNativeAd.getIcon().getUri();
            if (uri == null) iconUrl = "";
            else
                iconUrl = uri.toString();
        }
        return iconUrl;
    }


    @Override
    public List<String> getImageList() {
        ArrayList<String> strings = new ArrayList();
        if (mUnifiedNativeAd == null) return strings;
        List<NativeAd.Image> imageList = mUnifiedNativeAd.getImages();
        // Images with a null URI add an empty string, so the result is as long as the ad's image
        // list. For example, three images where the second lacks a URI give [url1, "", url3].
        if (imageList != null && imageList.size() > 0) {
            String url = "";
            for (NativeAd.Image imageX : imageList) {
                url = (imageX.getUri()) == null ? "" : imageX.getUri().toString();
                strings.add(url);
            }

        }
        return strings;
    }

    @Override
    public void setNativeAdEventListener(NativeEventListener listener) {
        this.mNativeEventListener = listener;
    }

    public NativeEventListener getNativeEventListener() {
        return mNativeEventListener;
    }

    @Override
    public int getAdModel() {
        return ADModel.AD_MODEL_RENDER_TYPE;
    }

    @Override
    public View getExpressAdView() {
        return null;
    }


    @Override
    public View bindCustomerAndMainAdView(ViewGroup parentcview, View view) {
        // For video content, view must be a ViewGroup; it is emptied and filled with the media
        // view, while parentcview is returned. Without video, view is only checked for null and
        // parentcview's own children are wrapped. A null ad, missing media content or a view of
        // the wrong kind gives null.
        if (mUnifiedNativeAd == null) return null;
        if (mUnifiedNativeAd.getMediaContent() != null) {
            if (mUnifiedNativeAd.getMediaContent().hasVideoContent()) {
                if (view instanceof ViewGroup)
                    return bindVideoView(parentcview, (ViewGroup) view);
            } else {
                if (view != null)
                    return bindCustomerView(parentcview);
            }
        }
        return null;
    }


    private ViewGroup bindCustomerView(ViewGroup cv) {
        if (mUnifiedNativeAd != null) {

            // The children are moved into the new container before the ad is set on the
            // NativeAdView. cv is cleared and given the ad view only afterwards, when the move has
            // already emptied it.
            NativeAdView adView = new NativeAdView(cv.getContext());

            setAllChildrenToContainer(cv, adView);
            adView.setNativeAd(mUnifiedNativeAd);
            cv.removeAllViews();
            cv.addView(adView);
            return cv;
        } else
            return null;
    }

    /**
     * Clears resource and fills it with a NativeAdView that holds the MediaView it is given.
     */
    private ViewGroup bindVideoView(ViewGroup parentcV, ViewGroup resource) {
        if (mUnifiedNativeAd == null || mUnifiedNativeAd.getMediaContent() == null)
            return parentcV;
        // The lifecycle callbacks registered here are all empty, so video events are not reported.
        VideoController vc = mUnifiedNativeAd.getMediaContent().getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPlay() {
            }

            @Override
            public void onVideoEnd() {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoMute(boolean isMuted) {
            }
        });
        MediaView mediaView = new MediaView(parentcV.getContext());
        // The media view fills resource in both directions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        resource.removeAllViews();
        NativeAdView adView_temp = new NativeAdView(parentcV.getContext());
        adView_temp.addView(mediaView, layoutParams);
        // The media view is registered and given its content before setNativeAd, the order the SDK
        // expects for asset views.
        adView_temp.setMediaView(mediaView);
        mediaView.setMediaContent(mUnifiedNativeAd.getMediaContent());
        adView_temp.setNativeAd(mUnifiedNativeAd);
        resource.addView(adView_temp, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The caller gets parentcV back, although the ad was placed in resource.
        return parentcV;
    }

    public void setmSuppleNativeListener(SuppleNativeListener mSuppleNativeListener) {
        this.mSuppleNativeListener = mSuppleNativeListener;
    }

    /**
     * 将clickview底下的所有子view移入一个同类型的新容器，再把该容器添加到adview并设为点击区域
     *
     * @param clickView 可点击的view
     */
    private void setAllChildrenToContainer(ViewGroup clickView, NativeAdView adView) {
        // Builds an empty container of the same class as clickView through its one-argument
        // Context constructor; if that constructor is missing, a plain LinearLayout (for a
        // LinearLayout clickView) or FrameLayout is used instead.
        ViewGroup adContainer = null;
        try {
            Constructor<? extends ViewGroup> constructor = clickView.getClass().getConstructor(Context.class);
            adContainer = constructor.newInstance(clickView.getContext());
            // Only a container built by reflection gets this id; the fallback container has none.
            adContainer.setId(R.id.ssp_sdk_google_view);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
            adContainer = clickView instanceof LinearLayout ? new LinearLayout(clickView.getContext()) : new FrameLayout(clickView.getContext());
        }
        //获取到所有子view
        ArrayList<View> children = new ArrayList<>();
        // The children are listed first because removing a child from clickView shifts the rest
        // down. Moving them inside this index loop would take only children 0 and 2 of four.
        for (int i = 0; i < clickView.getChildCount(); i++) {
            View childAt = clickView.getChildAt(i);
            children.add(childAt);
        }
        for (View child : children) {
            if (child.getParent() != null) {
                ViewGroup parent = (ViewGroup) child.getParent();
                parent.removeView(child);
            }
            if (adContainer != null)
                adContainer.addView(child);
        }


        // The copy keeps clickView's orientation, so a vertical layout stays vertical.
        if (clickView instanceof LinearLayout)
            ((LinearLayout) adContainer).setOrientation(((LinearLayout) clickView).getOrientation());

        if (clickView.getLayoutParams() != null) {
            //设置布局参数
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(clickView.getLayoutParams());
            if (adContainer != null) {
                adContainer.setLayoutParams(params);
                adContainer.setPadding(0, 0, 0, 0);
            }
        }

        // The whole container becomes the call-to-action view, so a tap anywhere on the moved
        // children is handled as an ad click.
        adView.addView(adContainer);
        adView.setCallToActionView(adContainer);
    }


}
