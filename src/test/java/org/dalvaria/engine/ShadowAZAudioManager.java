package org.dalvaria.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric, the game's native AZAudioManager.setRecordSpeakState: hands each state to the
 * engine stand-in (named in robolectric.properties, so the tests and the start command use it).
 */
@Implements(className = "com.talvidor.chatservicev3.Controller.AZAudioManager", isInAndroidSdk = false)
public class ShadowAZAudioManager {
	/**
	 * The signature must match the shadowed static method, or Robolectric will not route calls
	 * here.
	 */
	@Implementation
	protected static void setRecordSpeakState(boolean speakerState) {
		GameEngine.setRecordSpeakState(speakerState);
	}
}
