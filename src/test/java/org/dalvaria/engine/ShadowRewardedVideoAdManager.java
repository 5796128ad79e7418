package org.dalvaria.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric, the game's native RewardedVideoAdManager.onAdsShowRespone: hands each report to
 * the engine stand-in (named in robolectric.properties, so the tests and the start command use it).
 */
@Implements(className = "com.welderex.of.ads.RewardedVideoAdManager", isInAndroidSdk = false)
public class ShadowRewardedVideoAdManager {
	/**
	 * All three arguments pass on unchanged. The signature must match the shadowed static method
	 * for Robolectric to intercept it.
	 */
	@Implementation
	protected static void onAdsShowRespone(int adType, int respone, String msg) {
		GameEngine.onAdsShowRespone(adType, respone, msg);
	}
}
