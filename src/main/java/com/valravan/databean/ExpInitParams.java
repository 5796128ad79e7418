/*
 * Holds the settings used to initialise the ad layer: channel, media and server ids, Application
 * and Activity, a debug-host flag and a volume. Builder collects them with chained setters, and
 * build copies every field onto a new instance. The getters normalise on read: null or empty ids
 * become "" and a volume of 0 becomes 1.0, and each normalised value is written back to its field.
 */
package com.valravan.databean;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

public class ExpInitParams {
	//渠道id
	public String channelId;
	//media_id
	public String mediaUid;
	//服务器id
	public String serverId;
	//application对象
	public Application application;
	//activity对象
	public Activity activity;
	//是否debug域名
	public boolean debugHost = false;
	//音量
	public float volume = 0;

	/**
	 * Copies only channelId; build assigns the remaining fields right after construction.
	 */
	public ExpInitParams(Builder builder) {
		channelId = builder.channelId;
	}

	public String getChannelId() {
		// Stores the normalised value, so later direct reads of the public field also see ""
		// instead of null.
		channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
		return channelId;
	}

	public String getMediaUid() {
		mediaUid = TextUtils.isEmpty(mediaUid) ? "" : mediaUid;
		return mediaUid;
	}

	public String getServerId() {
		serverId = TextUtils.isEmpty(serverId) ? "" : serverId;
		return serverId;
	}

	public Application getApplication(){
		return application;
	}

	public boolean isDebugHost() {
		return debugHost;
	}

	public static final class Builder {

		public String channelId;
		public String mediaUid;
		public String serverId;
		//application对象
		public Application application;
		//activity对象
		public Activity activity;
		//是否debug域名
		public boolean debugHost = false;
		//音量
		public float volume = 0;

		public Builder() {
		}

		public Builder channelId(String val) {
			channelId = val;
			return this;
		}

		public Builder mediaUid(String val) {
			mediaUid = val;
			return this;
		}

		public Builder serverId(String val) {
			serverId = val;
			return this;
		}

		public Builder application(Application val){
			application = val;
			return this;
		}

		public Builder activity(Activity val){
			activity = val;
			return this;
		}

		public Builder setDebugHost(boolean debugHost) {
			this.debugHost = debugHost;
			return this;
		}

		public Builder setVolume(float volume) {
			this.volume = volume;
			return this;
		}

		public ExpInitParams build() {

			ExpInitParams expinitparams = new ExpInitParams(this);

			expinitparams.channelId = channelId;
			expinitparams.mediaUid  = mediaUid;
			expinitparams.serverId	= serverId;
			expinitparams.application = application;
			expinitparams.activity = activity;
			expinitparams.setDebugHost(debugHost);
			expinitparams.volume = volume;
			return expinitparams;
		}
	}

	/**
	 * 获取数据
	 */

	public Activity getActivity(){
		return activity;
	}


	private void setDebugHost(boolean debugHost) {
		this.debugHost = debugHost;
	}

	public float getVolume() {
		// 0 is the unset default, so an explicit volume of 0 is also read as full volume 1.0f.
		if(volume == 0){
			volume = 1.0f;
		}
		return volume;
	}
}
