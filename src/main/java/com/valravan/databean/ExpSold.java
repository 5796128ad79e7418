/*
 * Describes one ad request: the accepted view and image sizes, how many ads to load, user and
 * reward details, orientation, an extra parameter string, banner refresh settings and the parent
 * container. Builder gathers these with setters. build runs the constructor, which copies the
 * size, count, user, reward, orientation and extra fields, then assigns those again along with the
 * container and refresh settings. The sizes are floats, and 0 is their default when none is given.
 */
package com.valravan.databean;

import android.view.ViewGroup;

public class ExpSold {
	public float viewWidth;
	public float viewHeight;
	public float imageWidth;
	public float imageHeight;
	public int adCount;
	public String userId;
	public String rewardName;
	public int rewardCount;
	public int orientation;
	public String paramsExtra;

	/**
	 * build always overwrites this with the Builder's bannerRefreshInterval.
	 */
	public int bannerRefreshInterval = 30*1000;    //刷新间隔
	public boolean isSelfRefreshed = false;        //是否自定义刷新

	//广告加载的父容器
	public ViewGroup mContainer;

	/**
	 * Copies everything except the container and refresh settings, which only build sets, so an
	 * ExpSold made directly from a Builder keeps a null container and the field defaults.
	 */
	public ExpSold(Builder builder) {
		viewWidth = builder.viewWidth;
		viewHeight = builder.viewHeight;
		imageWidth = builder.imageWidth;
		imageHeight = builder.imageHeight;
		adCount = builder.adCount;
		userId = builder.userId;
		rewardName = builder.rewardName;
		rewardCount = builder.rewardCount;
		orientation = builder.orientation;
		paramsExtra = builder.paramsExtra;
	}

	public  int getBanneRefreshInteval(){
		return bannerRefreshInterval;
	}

	public boolean isSelfRefreshed(){
		return isSelfRefreshed;
	}

	public int getAdCount() {
		return adCount;
	}

	public String getUserId() {
		return userId;
	}

	public String getRewardName() {
		return rewardName;
	}

	public int getRewardCount() {
		return rewardCount;
	}

	public int getOrientation() {
		return orientation;
	}

	public float getVieWidth() {
		return viewWidth;
	}

	public float getViewHeight() {
		return viewHeight;
	}

	public float getImgWidth() {
		return imageWidth;
	}

	public float getImgHeight() {
		return imageHeight;
	}

	public String getParamsExtra() {
		return paramsExtra;
	}

	public ViewGroup getView() {
		return mContainer;
	}

	public static final class Builder {

		public float viewWidth;
		public float viewHeight;
		public float imageWidth;
		public float imageHeight;

		/**
		 * One ad by default; setAdCount caps requests at 5.
		 */
		public int adCount = 1;
		public String userId;
		public String paramsExtra;

		public int bannerRefreshInterval = 30;    //刷新间隔 （秒）
		public boolean isSelfRefreshed = false;        //是否自定义刷新
		//激励广告奖励名称
		public String rewardName;
		//激励广告奖励数量
		public int rewardCount;
		//应用类型
		public int orientation;
		//广告父容器
		public ViewGroup viewGroup;

		public Builder() {
		}

		public Builder setViewAcceptedSize(float width, float height) {
			viewWidth = width;
			viewHeight = height;
			return this;
		}

		public Builder setImageAcceptedSize(float width, float height) {
			imageWidth = width;
			imageHeight = height;
			return this;
		}

		public Builder setAdCount(int val) {
			// Caps the count at 5, so 8 becomes 5; values of 5 or less, including 0 or negatives,
			// pass through unchanged.
			adCount = val > 5 ? 5 : val;
			return this;
		}

		public Builder setUserId(String val) {
			userId = val;
			return this;
		}

		public Builder setParamsExtra(String val) {
			paramsExtra = val;
			return this;
		}

		public Builder setRewardName(String val) {
			rewardName = val;
			return this;
		}

		public Builder setRewardCount(int val) {
			rewardCount = val;
			return this;
		}

		public Builder setOrientation(int val) {
			orientation = val;
			return this;
		}

		public Builder setRefreshInteval(int bannerRefreshInterval){
			this.bannerRefreshInterval = bannerRefreshInterval;
			return this;
		}

		public Builder setSelfRefreshed(boolean isSelfRefreshed) {
			this.isSelfRefreshed = isSelfRefreshed;
			return this;
		}

		/**
		 * Unlike the other setters this one does not return the Builder, so it has to be called as
		 * a separate statement before build.
		 */
		public void setView(ViewGroup viewGroup) {
			this.viewGroup = viewGroup;
		}

		public ExpSold build() {

			ExpSold expSold = new ExpSold(this);

			expSold.viewWidth = viewWidth;
			expSold.viewHeight = viewHeight;
			expSold.imageWidth = imageWidth;
			expSold.imageHeight = imageHeight;
			expSold.adCount = adCount;
			expSold.userId = userId;
			expSold.rewardName = rewardName;
			expSold.rewardCount = rewardCount;
			expSold.orientation = orientation;
			expSold.paramsExtra = paramsExtra;

			// The container reaches the result only through this assignment, since the constructor
			// does not copy it.
			expSold.mContainer = viewGroup;
			expSold.bannerRefreshInterval = bannerRefreshInterval;
			expSold.isSelfRefreshed = isSelfRefreshed;
			return expSold;
		}
	}
}
