/*
 * Gives apps a static entry point into the SDK. Loading the class reads the version name and code
 * by reflection from whichever supported BuildConfig class is present, and class initialization
 * fails if none is found. init resolves an Application context and starts the shared manager.
 * Later calls hand it lifecycle signals, sensor choices, context boundaries, identifiers and
 * metadata, or wrap raw input, text and sensor readings in typed events tagged with an EventType.
 * watchTextView is the one call that only touches the view, attaching a text watcher with the
 * given id.
 */
package com.brirodex.mobile.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brirodex.mobile.sdk.events.FloatUnEvent;
import com.brirodex.mobile.sdk.events.IntegerUnEvent;
import com.brirodex.mobile.sdk.events.KeyWatcherAfter;
import com.brirodex.mobile.sdk.events.KeyWatcherBefore;
import com.brirodex.mobile.sdk.events.KeyWatcherOn;
import com.brirodex.mobile.sdk.events.Position3DUnEvent;
import com.brirodex.mobile.sdk.events.UnMetaData;
import com.brirodex.mobile.sdk.managers.OnNetworkReportListener;
import com.brirodex.mobile.sdk.managers.OnSessionEnd;
import com.brirodex.mobile.sdk.managers.BrirodexManager;
import com.brirodex.mobile.sdk.managers.BrirodexTextWatch;
import com.brirodex.mobile.sdk.model.EventType;
import com.brirodex.mobile.sdk.model.SensorType;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;
import com.brirodex.mobile.sdk.utils.Logger;

import java.lang.reflect.Field;

/**
 * Static facade over one shared BrirodexManager; every public method forwards to it, so all
 * callers in the process share one state.
 */
public class Brirodex {
	/**
	 * Set in the static block from the name field of the chosen BuildConfig class.
	 */
	public static String VERSION_NAME = null;
	/**
	 * Blank final, assigned once in the static block. The value read there is unboxed from
	 * Integer, so a null field value ends in the IllegalArgumentException thrown there.
	 */
	public static final int VERSION_CODE;
	private static Logger LOG = new Logger(Brirodex.class);
	/**
	 * Static initializers run in source order, so this instance exists before the static block
	 * runs; one instance serves the whole process.
	 */
	private static final BrirodexManager brirodexManager = new BrirodexManager();

	static {
		Class<?> cls;
		String versionNameField;
		String versionCodeField;
		try {
			// The first probe looks for another BuildConfig class whose version fields carry a
			// BRIRODEX_ prefix; when that class loads, those field names are used instead of the
			// SDK's own.
			cls = Class.forName("com.adjust.sdk.BuildConfig");
			versionNameField = "BRIRODEX_VERSION_NAME";
			versionCodeField = "BRIRODEX_VERSION_CODE";
		} catch (Exception ex) {
			// Fallback: the SDK's own BuildConfig with its plain version field names.
			try {
				versionNameField = "VERSION_NAME";
				versionCodeField = "VERSION_CODE";
				cls = Class.forName("com.brirodex.mobile.sdk.BuildConfig");
			} catch (Exception exceptionForLib) {
				VERSION_NAME = null;
				// An exception escaping a static initializer surfaces as
				// ExceptionInInitializerError on first use, and later uses of the class fail with
				// NoClassDefFoundError.
				throw new IllegalArgumentException("Cannot find any supported BuildConfig!");
			}
		}
		try {
			Field versionName = cls.getDeclaredField(versionNameField);
			Field versionCode = cls.getDeclaredField(versionCodeField);
			// get(null) reads static fields; a missing field, inaccessible field or wrong type
			// lands in the catch and is rethrown as IllegalArgumentException.
			VERSION_NAME = (String) versionName.get(null);
			VERSION_CODE = (Integer) versionCode.get(null);
		} catch (Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	/**
	 * Same as the five-argument init with a null incremental app key.
	 */
	public static void init(Context context, OnNetworkReportListener listener, String appKey, BrirodexConfig config) {
		init(context, listener, appKey, null, config);
	}

	public static void init(Context context, OnNetworkReportListener listener, String appKey, String incrementalAppKey, BrirodexConfig config) {
		if (context == null) {
			if (Logger.shouldCreateLog(Log.ERROR)) {
				LOG.e("init", "context is null!");
			}
			return;
		}
		// An Activity or other non-Application context is swapped for its application context, so
		// the manager receives the process-wide Application.
		if (!(context instanceof Application)) {
			context = context.getApplicationContext();
		}
		// The application context may still fail the check, in which case init logs and returns
		// without initializing the manager.
		if (!(context instanceof Application)) {
			if (Logger.shouldCreateLog(Log.ERROR)) {
				LOG.e("init", "context must be of ApplicationContext!");
			}
			return;
		}
		brirodexManager.init(listener, context, appKey, incrementalAppKey, config);
	}

	public static void setSessionEndListener(OnSessionEnd listener) {
		brirodexManager.setSessionEndListener(listener);
	}

	public static void release() {
		brirodexManager.release();
	}

	/************************************************************/
	/*************** Activity Lifecycle Callbacks ***************/
	/************************************************************/
	public static void onResume() {
		brirodexManager.onResume();
	}
	public static void onStop() {
		brirodexManager.onStop();
	}
	/************************************************************/

	public static void registerSensor(SensorType... sensors) {
		// true registers and false unregisters the listed sensors; a call with no arguments passes
		// an empty array on.
		brirodexManager.handleSensors(true, sensors);
	}
	public static void unregisterSensor(SensorType... sensors) {
		brirodexManager.handleSensors(false, sensors);
	}

	/**
	 * Report mode 0 hands the report of a context still open on at once, as in
	 * ReportManager.onReport.
	 */
	public static void startContext(String contextName) {
		startContext(contextName, 0);
	}
	public static void startContext(String contextName, int reportMode) {
		brirodexManager.newCircularContext(contextName, reportMode);
	}

	/**
	 * Passes report mode 0, which hands the ended context's report on at once.
	 */
	public static void endContext() {
		endContext(0);
	}
	public static void endContext(int reportMode) {
		brirodexManager.endContext(reportMode);
	}

	public static void setCorrelationId(String id) {
		brirodexManager.setCorrelationId(id);
	}

	public static void setUserId(String id) {
		brirodexManager.setUserId(id);
	}

	public static void setKeyValue(String key, String value) {
		// Key and value travel together in one UnMetaData; BrirodexContext.onUnMetaData replaces
		// an earlier report entry whose first element matches the key.
		brirodexManager.setKeyValue(new UnMetaData(key, value));
	}

	public static void watchTextView(int id, TextView textView) {
		// A null view is ignored. Each call attaches another BrirodexTextWatch, so watching the
		// same view twice adds two watchers.
		if (textView == null)
			return;
		textView.addTextChangedListener(new BrirodexTextWatch(id));
	}

	/************************************************************/
	/************************ Traffics **************************/
	/************************************************************/

	public static void dispatchTouchEvent(MotionEvent event) {
		brirodexManager.dispatchTouchEvent(event);
	}

	public static void dispatchKeyEvent(KeyEvent event) {
		brirodexManager.dispatchKeyEvent(event);
	}

	/**
	 * Argument order differs from the event constructor: length is passed last, after start and
	 * the two counts.
	 */
	public static void onTextBefore(int id, int length, int start, int count, int after) {
		brirodexManager.onEvent(new KeyWatcherBefore(EventType.ON_TEXT_BEFORE, id, start, count, after, length));
	}
	public static void onTextOn(int id, int length, int start, int before, int count) {
		// Same reordering as onTextBefore: length moves from the second parameter to the last
		// constructor argument, while start, before and count keep their order.
		brirodexManager.onEvent(new KeyWatcherOn(EventType.ON_TEXT_ON, id, start, before, count, length));
	}
	public static void onTextAfter(int id, int length) {
		brirodexManager.onEvent(new KeyWatcherAfter(EventType.ON_TEXT_AFTER, id, length));
	}

	/************************************************************/
	/********************* Public Methods ***********************/
	/************************************************************/

	public static void sendCustomEvent(int id) {
		brirodexManager.onEvent(new IntegerUnEvent(EventType.ON_CUSTOM_EVENT, id));
	}
	public static void onBatteryChanged(float value) {
		// Single-value readings are wrapped in FloatUnEvent and the three-axis readings below in
		// Position3DUnEvent, each tagged with its own EventType.
		brirodexManager.onEvent(new FloatUnEvent(EventType.ON_BATTERY_CHANGE, value));
	}
	public static void onOrientationChanged(int rotation) {
		brirodexManager.onEvent(new IntegerUnEvent(EventType.ON_ORIENTATION_CHANGE, rotation));
	}
	public static void onAccelerometer(float x, float y, float z) {
		brirodexManager.onEvent(new Position3DUnEvent(EventType.ON_ACCELEROMETER, x, y, z));
	}
	public static void onMagneticField(float x, float y, float z) {
		brirodexManager.onEvent(new Position3DUnEvent(EventType.ON_MAGNETIC_FIELD, x, y, z));
	}
	public static void onGyroscope(float x, float y, float z) {
		brirodexManager.onEvent(new Position3DUnEvent(EventType.ON_GYROSCOPE, x, y, z));
	}
	public static void onGeomagneticRotationVector(float x, float y, float z) {
		brirodexManager.onEvent(new Position3DUnEvent(EventType.ON_GEOMAGNETIC_ROTATION_VECTOR, x, y, z));
	}
	public static void onProximity(float value) {
		brirodexManager.onEvent(new FloatUnEvent(EventType.ON_PROXIMITY, value));
	}
	public static void onLight(float value) {
		brirodexManager.onEvent(new FloatUnEvent(EventType.ON_LIGHT, value));
	}
	public static void onPressure(float value) {
		brirodexManager.onEvent(new FloatUnEvent(EventType.ON_PRESSURE, value));
	}
	public static void onAmbientTemperature(float value) {
		brirodexManager.onEvent(new FloatUnEvent(EventType.ON_AMBIENT_TEMPERATURE, value));
	}
	public static void onStepDetector(float value) { // relative
		brirodexManager.onEvent(new FloatUnEvent(EventType.ON_STEP_DETECTOR, value));
	}

	/************************************************************/
	/*********************** Getter Methods *********************/
	/************************************************************/

	public static String getSessionId() {
		// Reads the manager's field directly with no locking here, returning whatever value the
		// manager currently holds.
		return brirodexManager.sessionId;
	}
}
