/*
 * Holds the state of one template-style native ad: link data, event listener, ad loader, the
 * loaded custom template ad, and a supplement listener through which the plugin learns of load
 * success or failure. The constructor stores the link data, passes the style and the view and
 * image sizes to the base class, then hands the context and buyer position code to
 * createNativeTempAd. The plugin sets the supplement listener only after the constructor returns,
 * so anything the constructor does synchronously sees it as null. destory releases the custom
 * template ad when one exists and drops the link data.
 */
package com.valravan.admob.nativead;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.valravan.admob.nativead.listener.SuppleNativeListener;
import com.valravan.constant.ADModel;
import com.valravan.databean.AbsMateAd;
import com.valravan.listener.event.NativeEventListener;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

public class NativeTempData extends AbsMateAd {
    public LinkData mLinkData;
    public NativeEventListener mNativeEventListener;
    public AdLoader mAdLoader;
    public NativeTempData mNativeTempData;
    public NativeCustomTemplateAd mNativeCustomTemplateAd;
    public SuppleNativeListener mSuppleNativeListener;

    public NativeTempData(Context context, String buyerPositionCode, LinkData linkData,
                          String style, float vieWidth, float viewHeight, float imgWidth, float imgHeight) {
        this.mLinkData = linkData;
        // Self reference; after construction mNativeTempData is the same object as this.
        mNativeTempData = this;
        setImageAndViewW_H(style, vieWidth, viewHeight, imgWidth, imgHeight);
        createNativeTempAd(context, buyerPositionCode);
    }

    private void createNativeTempAd(Context context, String buyerPositionCode) {
    }

    @Override
    public int getAdModel() {
        return ADModel.AD_MODEL_TEMPLATE_TYPE;
    }

    @Override
    public void setNativeAdEventListener(NativeEventListener listener) {
        mNativeEventListener = listener;
    }

    @Override
    public void destory() {
        // A template ad is destroyed only if one was stored here; with none, only the link data is
        // cleared.
        if (mNativeCustomTemplateAd != null) {
            mNativeCustomTemplateAd.destroy();
        }
        mLinkData = null;
    }

    @Override
    public void adRender() {

    }

    @Override
    public View getExpressAdView() {
        return null;
    }

    public void setmSuppleNativeListener(
            SuppleNativeListener mSuppleNativeListener) {
        this.mSuppleNativeListener = mSuppleNativeListener;
    }
}
