/*
 * Forwards device orientation angles to Brirodex.onOrientationChanged through one shared
 * OrientationEventListener, sampled at the rate the config gives for orientation-change events;
 * synchronized enable and disable create and tear it down, and repeated calls of either do
 * nothing.
 */
package com.brirodex.mobile.sdk.sensors;

import android.content.Context;
import android.view.OrientationEventListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirodex.mobile.sdk.Brirodex;
import com.brirodex.mobile.sdk.model.EventType;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;

public class OrientationSensor {

		@Nullable
		private static OrientationEventListener listener = null;

		public static synchronized void disable() {
			if (listener != null) {
				listener.disable();
				listener = null;
			}
		}

		public static synchronized void enable(@NonNull Context context, @NonNull BrirodexConfig config) {
			if (listener != null) {
				return;
			}
			listener = new OrientationEventListener(context, config.getSampleRate(EventType.ON_ORIENTATION_CHANGE)) {
				@Override
				public void onOrientationChanged(int orientation) {
					// The angle is passed on as delivered, including the listener's unknown value
					// when the device lies flat.
					Brirodex.onOrientationChanged(orientation);
				}
			};
			listener.enable();
		}
	}
