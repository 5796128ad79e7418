/*
 * Base for the MateAd native-ad data interface that concrete ad wrappers extend. Its getters
 * return neutral defaults (empty string, a new empty list, zero or null), and its listener, render
 * and destroy hooks do nothing, so subclasses override only what their source supplies. getAdModel
 * and getExpressAdView are left to subclasses. It also keeps image and view pixel sizes filled by
 * setImageAndViewW_H, plus two helpers that apply such sizes to a view's layout params.
 */
package com.valravan.databean;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.listener.event.NativeEventListener;
import com.valravan.listener.event.NativeVideoEventListener;
import com.valravan.tpartyutils.utils.TPUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsMateAd implements MateAd {

	/**
	 * Pixel sizes written by setImageAndViewW_H; 0 means not yet set, and viewAdHeight stays 0
	 * when no view height is given.
	 */
	public int imageAdWidth = 0;
	public int imageAdHeight = 0;
	public int viewAdWidth = 0;
	public int viewAdHeight = 0;

	public void setNativeAdEventListener(NativeEventListener nativeAdEventListener) {
	}

	@Override
	public void setVideoADListener(NativeVideoEventListener adVideoEventListener) {

	}

    @Override
    public void destory() {

    }

    @Override
    public void adRender() {

    }

	public void setListener() {
	}

	@Override
	public String getIconUrl() {
		return "";
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public String getImageUrl() {
		return "";
	}

	@Override
	public List<String> getImageList() {
		return new ArrayList<>();
	}

	@Override
	public double getECPM() {
		return 0;
	}

	@Override
	public double getAppPrice() {
		return 0;
	}

	@Override
	public int getAPPScore() {
		return 0;
	}

	@Override
	public int getVideoDuration() {
		return 0;
	}

	@Override
	public int getImageWidth() {
		return 0;
	}

	@Override
	public int getImageHeight() {
		return 0;
	}

	@Override
	public Drawable getSdkLogo() {
		return null;
	}

	@Override
	public int getAdMaterialType() {
		return 0;
	}

	/**
	 * Converts the requested view width and height from dp to px, while image sizes are taken as
	 * they are; a zero width falls back to the screen width in px. If the image height is still 0,
	 * it is derived from imageRatio given as width:height. For example, a 1080 px screen and
	 * "16:9" give 1080 * 9 / 16 = 607 with integer division. A non-numeric ratio part makes
	 * Integer.parseInt throw.
	 */
	public void setImageAndViewW_H(String imageRatio,float viewWidth, float viewHeight, float imgWidth, float imgHeight) {
		if(viewWidth != 0){
			viewAdWidth = TPUtils.dip2px(viewWidth);
		}else{
			viewAdWidth = TPUtils.ScreenWidthPx();
		}

		if(viewHeight != 0){
			viewAdHeight = TPUtils.dip2px(viewHeight);
		}

		if(imgWidth != 0){
			imageAdWidth = (int) imgWidth;
		}else{
			imageAdWidth = TPUtils.ScreenWidthPx();
		}

		String[] split = null;
		if (!TextUtils.isEmpty(imageRatio)) {
			split = imageRatio.split(":");
		}
		if(imgHeight != 0){
			imageAdHeight = (int) imgHeight;
		}
		// 未指定图片高度时按 "宽:高" 比例计算
		if(imageAdHeight == 0){
			if (split != null && split.length > 1) {
				imageAdHeight = imageAdWidth * Integer.parseInt(split[1]) / Integer.parseInt(split[0]);
			}
		}
	}

	/**
	 * Resizes adView, treating 0 as keep the current size. Existing layout params are changed in
	 * place, and only a ViewGroup with no params gets new ones that default to MATCH_PARENT in
	 * both directions; any other view without params is left alone.
	 */
	public void setViewContainerParams(View adView, int adWidth, int adHeight) {
		if (adView != null) {
			if (adView.getLayoutParams() != null) {
				if (adWidth != 0) {
					adView.getLayoutParams().width = adWidth;
				}
				if (adHeight != 0) {
					adView.getLayoutParams().height = adHeight;
				}
			} else {
				if (adView instanceof ViewGroup) {
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					if (adWidth != 0) {
						lp.width = adWidth;
					}
					if (adHeight != 0) {
						lp.height = adHeight;
					}
					adView.setLayoutParams(lp);
				}
			}
		}
	}

	/**
	 * Same as setViewContainerParams, except that newly created params default to WRAP_CONTENT
	 * height.
	 */
	public void setMainViewParams(View adView, int adWidth, int adHeight) {
		if (adView != null) {
			if (adView.getLayoutParams() != null) {
				if (adWidth != 0) {
					adView.getLayoutParams().width = adWidth;
				}
				if (adHeight != 0) {
					adView.getLayoutParams().height = adHeight;
				}
			} else {
				if (adView instanceof ViewGroup) {
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					if (adWidth != 0) {
						lp.width = adWidth;
					}
					if (adHeight != 0) {
						lp.height = adHeight;
					}
					adView.setLayoutParams(lp);
				}
			}
		}
	}

	@Override
	public View bindCustomerAndMainAdView(ViewGroup customerView, View mainAdView) {
		return null;
	}
}
