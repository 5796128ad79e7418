/*
 * Registers this listener for hardware sensors chosen by SensorType and relays each reading to
 * Brirodex static callbacks on a dedicated looper thread. init must run first: it starts the
 * thread, builds the Handler that registerListener receives so onSensorChanged runs off the main
 * thread, and caches the device sensor list that register and unregister scan by type.
 * registeredSensorTypes, keyed by SensorType ordinal, records hardware types already registered so
 * that repeats are skipped. release unregisters everything and then drops the thread, manager,
 * context and sensor list.
 */
package com.brirodex.mobile.sdk.managers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.brirodex.mobile.sdk.Brirodex;
import com.brirodex.mobile.sdk.model.SensorType;
import com.brirodex.mobile.sdk.sensors.BatterySensor;
import com.brirodex.mobile.sdk.sensors.OrientationSensor;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;
import com.brirodex.mobile.sdk.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives hardware sensor callbacks on its own background thread and forwards readings to
 * Brirodex. Battery and orientation are driven through BatterySensor and OrientationSensor
 * instead. Public methods are synchronized so that register, unregister and release do not
 * interleave.
 */
public class SensorManager implements SensorEventListener {

    private Logger LOG = new Logger(getClass());
    private HandlerThread handlerThread;
    private Handler handler;
    private List<Sensor> deviceSensors;
    private BrirodexConfig config;
    private android.hardware.SensorManager sensorManager;
    private Context applicationContext;
    /**
     * Keyed by SensorType.ordinal(); only hardware-backed types are put here, so battery and
     * orientation never appear in getRegisteredSensors.
     */
    private Map<Integer, SensorType> registeredSensorTypes = new HashMap<Integer, SensorType>();

    public synchronized void init(Context context, android.hardware.SensorManager sensorManager, BrirodexConfig config) {
        try {
            applicationContext = context;

            // The thread's looper backs handler; release quits it.
            handlerThread = new HandlerThread("SensorThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());

            this.config = config;
            this.sensorManager = sensorManager;
            // Snapshot of every device sensor, scanned by type in registerSensor and
            // unregisterSensor; if init fails before this it stays null and those scans throw into
            // their own catch.
            deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);

        } catch (Exception e) {
            if (Logger.shouldCreateLog(Log.ERROR))
                LOG.e("init", e);
        }
    }

    public synchronized SensorType[] getRegisteredSensors() {
        try {
            // Copies map values into an array sized to the map, in HashMap iteration order, which
            // is unspecified; with two registered types the array has length 2, and any exception
            // yields null instead.
            SensorType[] types = new SensorType[registeredSensorTypes.size()];
            int i = 0;
            for (Map.Entry<Integer, SensorType> pair : registeredSensorTypes.entrySet())
                types[i++] = pair.getValue();
            return types;
        } catch (Exception e) {
            if (Logger.shouldCreateLog(Log.ERROR))
                LOG.e("getRegisteredSensors", e);
            return null;
        }
    }

    public synchronized void registerSensor(Context context, SensorType... values) {
        try {
            for (SensorType value : values) {
                // Skips nulls, types marked -1 and types whose ordinal is already recorded, so
                // asking twice for the same hardware type registers it once.
                if (value == null || value.getType() == -1 || registeredSensorTypes.get(value.ordinal()) != null)
                    continue;

                // type 0 marks sensors that are not backed by a hardware sensor
                if (value.getType() == android.hardware.SensorManager.SENSOR_STATUS_UNRELIABLE) {
                    // Battery and orientation are switched on through their own classes and are
                    // not recorded in the map, so enable runs again on every request; other type-0
                    // values do nothing.
                    switch (value) {
                        case TYPE_BATTERY_CHANGE:
                            BatterySensor.enable(context);
                            break;
                        case TYPE_ORIENTATION_CHANGE:
                            OrientationSensor.enable(context, config);
                            break;
                    }
                    continue;
                }

                // Every device sensor of the matching type gets the listener, at the rate config
                // gives for this SensorType, with callbacks posted to handler; if the device has
                // none of that type, nothing is recorded and a later call tries again.
                for (Sensor sensor : deviceSensors) {
                    if (value.getType() != sensor.getType())
                        continue;

                    sensorManager.registerListener(this, sensor, config.getSampleRate(value), handler);

                    if (Logger.shouldCreateLog(Log.DEBUG))
                        LOG.d("registerSensor", "Registered to Sensor type = " + sensor.getName());
                    registeredSensorTypes.put(value.ordinal(), value);
                }
            }
        } catch (Exception e) {
            if (Logger.shouldCreateLog(Log.ERROR))
                LOG.e("registerSensor", e);
        }
    }

    public synchronized void unregisterSensor(SensorType... values) {
        try {
            if (registeredSensorTypes == null)
                return;

            // Passing null, as release does, detaches the listener from all sensors and disables
            // battery and orientation; a bare unregisterSensor() passes an empty array and does
            // nothing.
            if (values == null) {
                sensorManager.unregisterListener(this);
                BatterySensor.disable(applicationContext);
                OrientationSensor.disable();
                registeredSensorTypes.clear();
                return;
            }

            for (SensorType value : values) {
                if (value.getType() == -1) continue;

                if (value.getType() == android.hardware.SensorManager.SENSOR_STATUS_UNRELIABLE) {
                    // Type-0 entries are dropped from the map first; battery and orientation end
                    // here, while any other type-0 value falls through to the device scan.
                    registeredSensorTypes.remove(value.ordinal());
                    switch (value) {
                        case TYPE_BATTERY_CHANGE: {
                            BatterySensor.disable(applicationContext);
                            continue;
                        }
                        case TYPE_ORIENTATION_CHANGE: {
                            OrientationSensor.disable();
                            continue;
                        }
                    }
                }

                // Every matching device sensor is unregistered, as registerSensor registered each.
                for (Sensor sensor : deviceSensors) {
                    if (value.getType() != sensor.getType())
                        continue;
                    // The inner catch logs a sensor that fails to unregister and lets the loop go
                    // on to the next one.
                    try {
                        sensorManager.unregisterListener(this, sensor);
                        registeredSensorTypes.remove(value.ordinal());
                        if (Logger.shouldCreateLog(Log.DEBUG))
                            LOG.d("unregisterSensor", "Unregistered Sensor type = " + sensor.getName());
                    } catch (Exception e) {
                        if (Logger.shouldCreateLog(Log.ERROR))
                            LOG.e("unregisterSensor", e);
                    }
                }
            }
        } catch (Exception e) {
            if (Logger.shouldCreateLog(Log.ERROR))
                LOG.e("unregisterSensor", e);
        }
    }

    public synchronized void release() {
        try {

            // Must run before sensorManager and applicationContext are nulled below, since
            // unregistering uses both.
            unregisterSensor(null);

            if (registeredSensorTypes != null)
                registeredSensorTypes.clear();
            registeredSensorTypes = null;
            config = null;
            deviceSensors = null;
            sensorManager = null;

            applicationContext = null;

            if (handler != null) {
                // Drops pending messages before the looper quits.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }

            if (Logger.shouldCreateLog(Log.DEBUG) && LOG != null)
                LOG.d("release", "done");

            // LOG is nulled last, which is why the catch checks it and falls back to
            // printStackTrace.
            LOG = null;
        } catch (Exception e) {
            if (Logger.shouldCreateLog(Log.ERROR) && LOG != null)
                LOG.e("release", e);
            else
                e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Runs on SensorThread; three-axis sensors forward values[0] to values[2], single-value
     * sensors forward values[0], unlisted types are ignored, and exceptions such as a short values
     * array are logged rather than passed to the framework.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null)
            return;
        try {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    Brirodex.onAccelerometer(event.values[0], event.values[1], event.values[2]);
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    Brirodex.onMagneticField(event.values[0], event.values[1], event.values[2]);
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    Brirodex.onGyroscope(event.values[0], event.values[1], event.values[2]);
                    break;
                case Sensor.TYPE_PROXIMITY:
                    Brirodex.onProximity(event.values[0]);
                    break;
                case Sensor.TYPE_LIGHT:
                    Brirodex.onLight(event.values[0]);
                    break;
                case Sensor.TYPE_PRESSURE:
                    Brirodex.onPressure(event.values[0]);
                    break;
                case Sensor.TYPE_AMBIENT_TEMPERATURE:
                    Brirodex.onAmbientTemperature(event.values[0]);
                    break;
                case Sensor.TYPE_STEP_DETECTOR:
                    Brirodex.onStepDetector(event.values[0]);
                    break;
                case Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR:
                    Brirodex.onGeomagneticRotationVector(event.values[0], event.values[1], event.values[2]);
                    break;
            }
        } catch (Exception e) {
            if (Logger.shouldCreateLog(Log.ERROR))
                LOG.e("onSensorChanged", e);
        }
    }
}
