/*
 * Contract for one loaded native ad: text, image, price, score and size accessors, listener
 * setters, render and destroy hooks, and view accessors, including one that takes a caller's
 * container and the main ad view. AbsMateAd supplies defaults for everything except getAdModel and
 * getExpressAdView.
 */
package com.valravan.databean;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.listener.event.NativeEventListener;
import com.valravan.listener.event.NativeVideoEventListener;

import java.util.List;

/**
 * 信息流广告数据接口
 */
public interface MateAd {

	String getIconUrl();

	String getTitle();

	String getDescription();

	String getImageUrl();

	List<String> getImageList();

	double getECPM();

	int getVideoDuration();

	int getImageWidth();

	int getImageHeight();

	Drawable getSdkLogo();

	int getAdModel();

	/**
	 * 获取广告素材类型，包含 图片、视频 等。
	 *
	 * @return 素材类型
	 */
	int getAdMaterialType();

	void setNativeAdEventListener(NativeEventListener nativeAdEventListener);

	void setVideoADListener(NativeVideoEventListener adVideoEventListener);

	void destory();

    double getAppPrice();

    int getAPPScore();

	void adRender();

	View getExpressAdView();

	View bindCustomerAndMainAdView(ViewGroup customerView, View mainAdView);
}
