package org.dalvaria.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric, the game's native NotifyUtil.onFCMParseId: hands the push id to the engine
 * stand-in (named in robolectric.properties, so the tests and the start command use it).
 */
@Implements(className = "com.welderex.of.util.NotifyUtil", isInAndroidSdk = false)
public class ShadowNotifyUtil {
	/**
	 * Mirrors the shadowed static signature so Robolectric intercepts it. The token is passed on
	 * unchanged.
	 */
	@Implementation
	protected static void onFCMParseId(String token) {
		GameEngine.onFCMParseId(token);
	}
}
