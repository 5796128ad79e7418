/*
 * Reports battery charge while enabled: one process-wide receiver for battery-change broadcasts
 * turns each update into a level-over-scale fraction and passes it to Brirodex.onBatteryChanged.
 * enable and disable are synchronized on the class and share the static receiver and logger, so
 * repeated calls of either do nothing until the other runs.
 */
package com.brirodex.mobile.sdk.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirodex.mobile.sdk.Brirodex;
import com.brirodex.mobile.sdk.utils.Logger;

@SuppressWarnings("HardCodedStringLiteral")
public class BatterySensor {

    	/**
    	 * Set by enable and cleared by disable; both check it so at most one receiver is
    	 * registered at a time.
    	 */
    	private static BroadcastReceiver receiver = null;
		@Nullable
		private static Logger LOG;

		public static synchronized void disable(@NonNull Context context) {
			if (null != receiver) {
				try {
					context.unregisterReceiver(receiver);
				} catch (Exception e) {
					if (Logger.shouldCreateLog(Log.ERROR) && null != LOG) {
						LOG.e("disable", e);
					}
				}
				// Cleared even when unregistering threw, so a later enable registers afresh; the
				// logger is dropped too and rebuilt by enable.
				receiver = null;
				LOG = null;
			}
		}

		public static synchronized void enable(@NonNull Context context) {
			if (null != receiver) {
				return;
			}
			if (null == LOG) {
				LOG = new Logger(BatterySensor.class);
			}
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(@NonNull Context context, Intent intent) {
					if (intent == null) {
						return;
					}
					try {
						int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
						int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
						// E.g. level 45 with scale 100 reports 0.45.
						Brirodex.onBatteryChanged((float)level/(float)scale);
					} catch (Exception e) {
						if (Logger.shouldCreateLog(Log.ERROR) && null != LOG) {
							LOG.e("enable", e);
						}
					}
				}
			};
			// This broadcast is sticky, so registering also delivers the latest battery state
			// straight away.
			context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
	}
