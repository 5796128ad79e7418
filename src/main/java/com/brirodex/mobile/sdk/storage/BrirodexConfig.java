/*
 * Holds one immutable snapshot of sensor-sampling settings: per-event sample intervals and epsilon
 * thresholds in a normal and a boost variant, plus queue and session capacities, thread priority,
 * label, profile, per-context tracking limits and free-form key-value pairs. Callers obtain a
 * Builder from buildProfile, which pre-fills presets for the requested profile, then may override
 * single values and call build. Builder setters validate their arguments as they are called, and
 * build copies every Builder field into a new config whose fields have no setters. Getters that
 * take an EventType or SensorType pick the matching field through a switch and return 0 for types
 * with no field.
 */
package com.brirodex.mobile.sdk.storage;

import com.brirodex.mobile.sdk.model.EventType;
import com.brirodex.mobile.sdk.model.SensorType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Contains configuration information for BrirodexSDK instance.
 *
 */
public class BrirodexConfig {
    /** Whether debug output is shown. */
    private boolean showDebug;
    /** Instance {@link SensorType}
     *  enabled sensors.*/
    private SensorType[] acceptableSensors;

    /** Capacity of the internal circular queue. */
    private int circularCapacity;
    /**  Maps an brirodex context to
     * the duration of the context. */
    private Map<String, Long> contextTrackDuration;
    /**  Maps an brirodex context to
     * the amount of sessions session in
     * which this session is supposed to be
     * tracked. */
    private Map<String, Integer> contextTrackAmount;
    /**  Arbitrary key-value meta information
     * relevant to the application.*/
    private String[][] initKeyValues;

    /**  Brirodex Session configuration parameters. */
    private long sessionTimeoutDurationMillis;
    /**
     * Only set by profile 2 among the presets, so profiles 1 and -1 leave it at 0 unless the
     * caller sets it.
     */
    private long sessionMaxCapacity;

    /** Default thread priority configuration. */
    private int threadPriority;

    /**  Brirodex SDK configuration parameters. */
    private long boostModeDurationMillis;
    /**
     * Normal-mode epsilons, one per event type accepted by setEpsilon; each is nonnegative because
     * the setter rejects negatives.
     */
    private float epsilonBattery;
    private float epsilonOrientation;
    private float epsilonAccelerometer;
    private float epsilonMagneticField;
    private float epsilonGyroscope;
    private float epsilonProximity;
    private float epsilonLight;
    private float epsilonPressure;
    private float epsilonAmbientTemperature;
    private float epsilonStepDetector;
    private float epsilonGeomagneticRotationVector;

    /**
     * Normal-mode sample intervals in milliseconds for the six event types accepted by
     * setSampleRate; read back raw by getSampleRateMillis and multiplied by 1000 by getSampleRate.
     */
    private int sampleRateMoveMillis;
    private int sampleRateOrientationMillis;
    private int sampleRateAccelerometerMillis;
    private int sampleRateMagneticFieldMillis;
    private int sampleRateGyroscopeMillis;
    private int sampleRateGeomagneticRotationVectorMillis;

    /**
     * Copied from the Builder and exposed by getExtraTestMode; every preset sets it to false.
     */
    private boolean extraTestMode;

    /**
     * Restricted by setLabel to -1, 0, 1 or 2; presets use 0.
     */
    private int label;
    /**
     * Records the profile actually applied, so an unknown profile number passed to buildProfile is
     * stored here as 1.
     */
    private int profile;

    /**
     * Boost-mode counterparts of the epsilon fields, validated the same way by setBoostEpsilon.
     */
    private float boostEpsilonBattery;
    private float boostEpsilonOrientation;
    private float boostEpsilonAccelerometer;
    private float boostEpsilonMagneticField;
    private float boostEpsilonGyroscope;
    private float boostEpsilonProximity;
    private float boostEpsilonLight;
    private float boostEpsilonPressure;
    private float boostEpsilonAmbientTemperature;
    private float boostEpsilonStepDetector;
    private float boostEpsilonGeomagneticRotationVector;

    /**
     * Boost-mode intervals are stored as long even though setBoostSampleRate takes an int, so
     * every stored value fits in int range.
     */
    private long boostSampleRateMoveMillis;
    private long boostSampleRateOrientationMillis;
    private long boostSampleRateAccelerometerMillis;
    private long boostSampleRateMagneticFieldMillis;
    private long boostSampleRateGyroscopeMillis;
    private long boostSampleRateGeomagneticRotationVectorMillis;

    /** BrirodexConfig Builder. */
    public static class Builder {
        /**
         * Builder fields mirror the config fields one for one; any field no setter or preset
         * touches stays at the Java default of 0, false or null and is copied that way by build.
         */
        private boolean showDebug;
        private SensorType[] acceptableSensors;
        private int circularCapacity;
        /**
         * Later calls to keyValue with the same key replace the earlier value, so only the last
         * value per key reaches the config.
         */
        private final Map<String, String> keyValueMap = new HashMap<>();

        /**  BrirodexSession configuration parameters. */
        private long sessionTimeoutDurationMillis;
        /**
         * setSessionMaxCapacity accepts any long, including 0 and negatives, without a check.
         */
        private long sessionMaxCapacity;

        /**  Maps an brirodex context to its tracking
         * duration in milliseconds. */
        private final Map<String, Long> contextTrackDuration = new HashMap<String, Long>();
        /**  defines the the amount of sessions session in
         * which this session is supposed to be tracked. */
        private final Map<String, Integer> contextTrackAmount = new HashMap<String, Integer>();

        /**  Brirodex SDK configuration parameters. */
        private long boostModeDurationMillis;
        /**
         * Epsilons not named in a preset (battery, orientation, proximity, step detector) remain 0
         * unless set explicitly.
         */
        private float epsilonBattery;
        private float epsilonOrientation;
        private float epsilonAccelerometer;
        private float epsilonMagneticField;
        private float epsilonGyroscope;
        private float epsilonProximity;
        private float epsilonLight;
        private float epsilonPressure;
        private float epsilonAmbientTemperature;
        private float epsilonStepDetector;
        private float epsilonGeomagneticRotationVector;

        /**
         * The presets set all six normal intervals; a value of 0 is accepted since only negatives
         * are rejected.
         */
        private int sampleRateMoveMillis;
        private int sampleRateOrientationMillis;
        private int sampleRateAccelerometerMillis;
        private int sampleRateMagneticFieldMillis;
        private int sampleRateGyroscopeMillis;
        private int sampleRateGeomagneticRotationVectorMillis;

        private boolean extraTestMode;

        private int label;
        private int threadPriority;
        private int profile;

        private float boostEpsilonBattery;
        private float boostEpsilonOrientation;
        private float boostEpsilonAccelerometer;
        private float boostEpsilonMagneticField;
        private float boostEpsilonGyroscope;
        private float boostEpsilonProximity;
        private float boostEpsilonLight;
        private float boostEpsilonPressure;
        private float boostEpsilonAmbientTemperature;
        private float boostEpsilonStepDetector;
        private float boostEpsilonGeomagneticRotationVector;

        private long boostSampleRateMoveMillis;
        private long boostSampleRateOrientationMillis;
        private long boostSampleRateAccelerometerMillis;
        private long boostSampleRateMagneticFieldMillis;
        private long boostSampleRateGyroscopeMillis;
        private long boostSampleRateGeomagneticRotationVectorMillis;

        /**
         * Protected, so outside this class and its package the way in is buildProfile, which also
         * reaches the private setProfile.
         */
        protected Builder() {

        }

        /** Fill out key-value array with captured attributes. */
        private String[][] prepareKeyValues() {
            // Sizes the result exactly to the map, so an empty map yields a zero-length array
            // rather than null.
            int size = keyValueMap.size();
            String[][] result = new String[size][2];
            int i = 0;
            // Rows follow HashMap iteration order, not insertion order; for example keys added as
            // "b" then "a" may come out in either order.
            for(Map.Entry<String, String> entry : keyValueMap.entrySet()) {
                String[] buffer = new String[]{entry.getKey(), entry.getValue()};
                result[i] = buffer;
                i++;
            }
            return result;
        }

        /** Builds an BrirodexConfig instance. */
        public BrirodexConfig build() {

        	// The config's constructor is private, so this is the only place a BrirodexConfig is
        	// created.
        	BrirodexConfig config = new BrirodexConfig();

            /** Basic Brirodex configuration. */
            config.showDebug = showDebug;
            // The array reference is stored as is, so the config and whoever passed it to
            // acceptableSensors share the same array object.
            config.acceptableSensors = acceptableSensors;
            config.circularCapacity = circularCapacity;

            /** Brirodex context configuration. */
            config.contextTrackDuration = new HashMap<>(contextTrackDuration);
            // Both maps are copied into fresh HashMaps, so calling contextTrackDuration or
            // contextTrackAmount on this Builder after build does not change an already built
            // config.
            config.contextTrackAmount = new HashMap<>(contextTrackAmount);
            /** Convert key value map to a 2D array*/
            config.initKeyValues = prepareKeyValues();

            /** BrirodexSession configuration parameters. */
            config.sessionTimeoutDurationMillis = sessionTimeoutDurationMillis;
            config.sessionMaxCapacity = sessionMaxCapacity;

            /** Brirodex standard SDK configuration parameters. */
            config.boostModeDurationMillis = boostModeDurationMillis;
            // Straight field copies; no cross-field checks run here, so for instance a boost
            // interval larger than the normal one is passed through unchanged.
            config.epsilonBattery = epsilonBattery;
            config.epsilonOrientation = epsilonOrientation;
            config.epsilonAccelerometer = epsilonAccelerometer;
            config.epsilonMagneticField = epsilonMagneticField;
            config.epsilonGyroscope = epsilonGyroscope;
            config.epsilonProximity = epsilonProximity;
            config.epsilonLight = epsilonLight;
            config.epsilonPressure = epsilonPressure;
            config.epsilonAmbientTemperature = epsilonAmbientTemperature;
            config.epsilonStepDetector = epsilonStepDetector;
            config.epsilonGeomagneticRotationVector = epsilonGeomagneticRotationVector;

            config.sampleRateMoveMillis = sampleRateMoveMillis;
            config.sampleRateOrientationMillis = sampleRateOrientationMillis;
            config.sampleRateAccelerometerMillis = sampleRateAccelerometerMillis;
            config.sampleRateMagneticFieldMillis = sampleRateMagneticFieldMillis;
            config.sampleRateGyroscopeMillis = sampleRateGyroscopeMillis;
            config.sampleRateGeomagneticRotationVectorMillis = sampleRateGeomagneticRotationVectorMillis;

            config.extraTestMode = extraTestMode;

            // Boost epsilons copied as set; presets make each one a quarter of its normal value,
            // for example accelerometer 0.03 becomes 0.0075.
            config.boostEpsilonBattery = boostEpsilonBattery;
            config.boostEpsilonOrientation = boostEpsilonOrientation;
            config.boostEpsilonAccelerometer = boostEpsilonAccelerometer;
            config.boostEpsilonMagneticField = boostEpsilonMagneticField;
            config.boostEpsilonGyroscope = boostEpsilonGyroscope;
            config.boostEpsilonProximity = boostEpsilonProximity;
            config.boostEpsilonLight = boostEpsilonLight;
            config.boostEpsilonPressure = boostEpsilonPressure;
            config.boostEpsilonAmbientTemperature = boostEpsilonAmbientTemperature;
            config.boostEpsilonStepDetector = boostEpsilonStepDetector;
            config.boostEpsilonGeomagneticRotationVector = boostEpsilonGeomagneticRotationVector;

            config.boostSampleRateMoveMillis = boostSampleRateMoveMillis;
            config.boostSampleRateOrientationMillis = boostSampleRateOrientationMillis;
            config.boostSampleRateAccelerometerMillis = boostSampleRateAccelerometerMillis;
            config.boostSampleRateMagneticFieldMillis = boostSampleRateMagneticFieldMillis;
            config.boostSampleRateGyroscopeMillis = boostSampleRateGyroscopeMillis;
            config.boostSampleRateGeomagneticRotationVectorMillis = boostSampleRateGeomagneticRotationVectorMillis;

            // Thread priority is 0 if setThreadPriority was never called, since the setter's check
            // only applies when it is invoked; buildProfile always sets it to MAX_PRIORITY.
            config.threadPriority = threadPriority;
            config.label = label;
            config.profile = profile;

            // Calling build again returns another independent config built from the Builder's
            // current values.
            return config;

        }

        /** Sets the configuration profile. */
        private Builder setProfile(int profile) {
            // No range check; buildProfile first stores the requested profile here and may
            // overwrite it with 1 in the switch's default branch.
            this.profile = profile;
            return this;
        }

        /** Sets the raw sensor data label for all reported sensor events;
         * this must be one of -1, 0, 1 or 2. */
        public Builder setLabel(int label) {

            // Rejects everything except the four allowed values, for example 3 or -2 throw while 0
            // is stored.
            if (label != -1 &&
                    label != 0 &&
                    label != 1 &&
                    label != 2){

                throw new IllegalArgumentException("Illegal label value!");

            }

            this.label = label;
            return this;

        }

        /** Sets the thread priority; must be {@link Thread#MIN_PRIORITY},
         * {@link Thread#NORM_PRIORITY} or {@link Thread#MAX_PRIORITY}. */
        public Builder setThreadPriority(int threadPriority) {

            // Only the three named constants pass, 1, 5 and 10 in java.lang.Thread; intermediate
            // priorities such as 7 throw even though the JVM would accept them.
            if (threadPriority != Thread.MIN_PRIORITY &&
                    threadPriority != Thread.NORM_PRIORITY &&
                    threadPriority != Thread.MAX_PRIORITY){

                throw new IllegalArgumentException("Illegal thread priority value!");

            }

            this.threadPriority = threadPriority;

            return this;
        }

        /**
         * No validation; the flag is copied verbatim by build.
         */
        public Builder setExtraTestMode(boolean extraTestMode) {
            this.extraTestMode = extraTestMode;
            return this;
        }

        public Builder setSessionTimeoutDuration(long sessionTimeoutDurationMillis, TimeUnit unit) {
            // TimeUnit.toMillis converts, for example 30 SECONDS becomes 30000; it saturates at
            // Long.MAX_VALUE instead of overflowing, and negative durations are not rejected.
            this.sessionTimeoutDurationMillis = unit.toMillis(sessionTimeoutDurationMillis);
            return this;
        }

        /**
         * Stored without validation; profile 2 is the only preset that calls this, with 100000.
         */
        public Builder setSessionMaxCapacity(long sessionMaxCapacity) {
            this.sessionMaxCapacity = sessionMaxCapacity;
            return this;
        }

        /** Sets the complete boost mode duration in milliseconds. */
        public Builder setBoostModeDurationMillis(long boostModeDurationMillis) {
            // No range check; every preset calls this with 1000.
            this.boostModeDurationMillis = boostModeDurationMillis;
            return this;
        }

        /**
         * Boost intervals exist only for the same six event types as normal intervals; any other
         * type, such as ON_BATTERY_CHANGE, reaches the default branch and throws.
         */
        public Builder setBoostSampleRate(EventType type, int sampleRateMillis) {

            // The sign check runs before the type switch, so a negative value throws even for an
            // otherwise valid type, and 0 is allowed.
            if (sampleRateMillis < 0) {
                throw new IllegalArgumentException(
                        "BrirodexConfig.Builder -> setBoostSampleRate() : illegal value!");
            }

            // A null type makes the enum switch throw NullPointerException before any field
            // changes.
            switch (type) {

                case ON_MOVE:
                    boostSampleRateMoveMillis = sampleRateMillis;
                    break;
                case ON_ORIENTATION_CHANGE:
                    boostSampleRateOrientationMillis = sampleRateMillis;
                    break;
                case ON_ACCELEROMETER:
                    boostSampleRateAccelerometerMillis = sampleRateMillis;
                    break;
                case ON_MAGNETIC_FIELD:
                    boostSampleRateMagneticFieldMillis = sampleRateMillis;
                    break;
                case ON_GYROSCOPE:
                    boostSampleRateGyroscopeMillis = sampleRateMillis;
                    break;
                case ON_GEOMAGNETIC_ROTATION_VECTOR:
                    boostSampleRateGeomagneticRotationVectorMillis = sampleRateMillis;
                    break;
                default:
                    throw new IllegalArgumentException(
                            "BrirodexConfig.Builder -> setBoostSampleRate() : " +
                            "type not supported!");
            }
            return this;
        }

        /**
         * Covers eleven event types, a different set from the sample-rate setters: battery,
         * proximity, light, pressure, temperature and step detector have epsilons but no interval,
         * while ON_MOVE has an interval but no epsilon.
         */
        public Builder setBoostEpsilon(EventType type, float epsilon) {

            // Negative values throw; 0 is accepted and is also what every unset epsilon holds.
            if (epsilon < 0) {
                throw new IllegalArgumentException(
                        "BrirodexConfig.Builder -> setBoostEpsilon() : " +
                        "value can't be negative number!");
            }

            // Each accepted type writes exactly one boost field; unsupported types throw after the
            // sign check has already passed.
            switch (type) {

                case ON_BATTERY_CHANGE:
                    boostEpsilonBattery = epsilon;
                    break;
                case ON_ORIENTATION_CHANGE:
                    boostEpsilonOrientation = epsilon;
                    break;
                case ON_ACCELEROMETER:
                    boostEpsilonAccelerometer = epsilon;
                    break;
                case ON_MAGNETIC_FIELD:
                    boostEpsilonMagneticField = epsilon;
                    break;
                case ON_GYROSCOPE:
                    boostEpsilonGyroscope = epsilon;
                    break;
                case ON_PROXIMITY:
                    boostEpsilonProximity = epsilon;
                    break;
                case ON_LIGHT:
                    boostEpsilonLight = epsilon;
                    break;
                case ON_PRESSURE:
                    boostEpsilonPressure = epsilon;
                    break;
                case ON_AMBIENT_TEMPERATURE:
                    boostEpsilonAmbientTemperature = epsilon;
                    break;
                case ON_STEP_DETECTOR:
                    boostEpsilonStepDetector = epsilon;
                    break;
                case ON_GEOMAGNETIC_ROTATION_VECTOR:
                    boostEpsilonGeomagneticRotationVector = epsilon;
                    break;
                default:
                    throw new IllegalArgumentException(
                        "BrirodexConfig.Builder -> setBoostEpsilon() : type not supported!");
            }
            return this;
        }

        /**
         * Same type coverage and validation as setBoostEpsilon but writes the normal-mode fields
         * read by getEpsilon.
         */
        public Builder setEpsilon(EventType type, float epsilon) {

            if (epsilon < 0) {
                throw new IllegalArgumentException(
                        "BrirodexConfig.Builder -> setEpsilon() : " +
                        "value can't be negative number!");
            }

            // Repeated calls for the same type overwrite, so a caller can change a preset value by
            // calling this after buildProfile.
            switch (type) {

                case ON_BATTERY_CHANGE:
                    epsilonBattery = epsilon;
                    break;
                case ON_ORIENTATION_CHANGE:
                    epsilonOrientation = epsilon;
                    break;
                case ON_ACCELEROMETER:
                    epsilonAccelerometer = epsilon;
                    break;
                case ON_MAGNETIC_FIELD:
                    epsilonMagneticField = epsilon;
                    break;
                case ON_GYROSCOPE:
                    epsilonGyroscope = epsilon;
                    break;
                case ON_PROXIMITY:
                    epsilonProximity = epsilon;
                    break;
                case ON_LIGHT:
                    epsilonLight = epsilon;
                    break;
                case ON_PRESSURE:
                    epsilonPressure = epsilon;
                    break;
                case ON_AMBIENT_TEMPERATURE:
                    epsilonAmbientTemperature = epsilon;
                    break;
                case ON_STEP_DETECTOR:
                    epsilonStepDetector = epsilon;
                    break;
                case ON_GEOMAGNETIC_ROTATION_VECTOR:
                    epsilonGeomagneticRotationVector = epsilon;
                    break;
                default:
                    throw new IllegalArgumentException(
                        "BrirodexConfig.Builder -> setEpsilon() : type not supported!");
            }
            return this;
        }

        /**
         * Normal-mode counterpart of setBoostSampleRate; the value is in milliseconds and is
         * stored as an int.
         */
        public Builder setSampleRate(EventType type, int sampleRateMillis) {

            if (sampleRateMillis < 0) {
                throw new IllegalArgumentException(
                        "BrirodexConfig.Builder -> setSampleRate() : illegal value!");
            }

            // Only the six listed event types have a normal interval; others throw instead of
            // being ignored.
            switch (type) {

                case ON_MOVE:
                    sampleRateMoveMillis = sampleRateMillis;
                    break;
                case ON_ORIENTATION_CHANGE:
                    sampleRateOrientationMillis = sampleRateMillis;
                    break;
                case ON_ACCELEROMETER:
                    sampleRateAccelerometerMillis = sampleRateMillis;
                    break;
                case ON_MAGNETIC_FIELD:
                    sampleRateMagneticFieldMillis = sampleRateMillis;
                    break;
                case ON_GYROSCOPE:
                    sampleRateGyroscopeMillis = sampleRateMillis;
                    break;
                case ON_GEOMAGNETIC_ROTATION_VECTOR:
                    sampleRateGeomagneticRotationVectorMillis = sampleRateMillis;
                    break;
                default:
                    throw new IllegalArgumentException("BrirodexConfig.Builder -> setSampleRate() : " +
                        "type not supported!");
            }
            return this;
        }

        /** Adds a key-value pair of meta information to the configuration. */
        public Builder keyValue(String key, String value) {
            // HashMap accepts a null key and null values, so those pass here and later appear as
            // nulls in the key-value array built by prepareKeyValues.
            keyValueMap.put(key, value);
            return this;
        }

        /** Sets capacity of the internal object queue.*/
        public Builder circularCapacity(int capacity) {
            // No check on the value; presets 1 and 2 both use 10000, while profile -1 leaves it at
            // 0.
            this.circularCapacity = capacity;
            return this;
        }

        /**  Set the brirodex context tracking duration.
         *
         * @param context the brirodex context to be tracked.
         * @param duration The duration of the context to be tracked.
         * @param timeUnit The time unit of the duration.
         * @return this Builder.
         */
        public Builder contextTrackDuration(String context, long duration, TimeUnit timeUnit) {
            // The duration is stored in milliseconds, for example 2 MINUTES becomes 120000, and a
            // repeated context replaces the earlier entry.
            contextTrackDuration.put(context, timeUnit.toMillis(duration));
            return this;
        }

        /**  Set the brirodex context tracking amount (of sessions).
         *
         * @param context the brirodex context to be tracked.
         * @param amount The amount of sessions in which the session is to be recorded.
         * @return this Builder.
         */
        public Builder contextTrackAmount(String context, int amount) {
            // Only negatives are rejected, so 0 is accepted and stored, which
            // getContextTrackAmount distinguishes from an absent context that returns -1.
            if (amount < 0) {
                throw new IllegalArgumentException("BrirodexConfig.Builder -> " +
                        "contextTrackAmount() : amount must be a positive number!");
            }
            // Overwrites any earlier amount for the same context key.
            contextTrackAmount.put(context, amount);
            return this;
        }

        /**
         * Stores the flag as given; buildProfile sets it to false before any profile-specific
         * settings.
         */
        public Builder showDebug(boolean showDebug) {
            this.showDebug = showDebug;
            return this;
        }

        /**
         * Keeps the caller's array reference without copying; buildProfile passes a fresh array
         * for every profile except -1.
         */
        public Builder acceptableSensors(SensorType[] sensors) {
            this.acceptableSensors = sensors;
            return this;
        }

    }

    /** Builds a configuration builder preset for the given profile. */
    public static Builder buildProfile(int profile) {

        /** Brirodex default parameters. */
        BrirodexConfig.Builder configBuilder = new BrirodexConfig.Builder();

        /* Basic settings */

        configBuilder.showDebug(false)
                .setProfile(profile)
                .setExtraTestMode(false)
                .setBoostModeDurationMillis(1000)
                .setLabel(0)
                .setThreadPriority(Thread.MAX_PRIORITY);

        // The default label sits before case 1, so an unlisted profile lands on default, sets
        // profile 1 and falls through into the case 1 body; for example buildProfile(5) ends with
        // getProfile() returning 1.
        switch (profile) {

            // Reached for every value other than 1, 2 and -1, including 0.
            default:
                // Unknown profiles fall back to profile 1.
                configBuilder.setProfile(1);
                // fall through
            case 1:

                // Set the Circular Queue capacity
                configBuilder.circularCapacity(10000);

                /**
                 * Default standard configuration parameters.
                 */

                configBuilder.setSampleRate(EventType.ON_MOVE, 50) // 50 milliseconds.
                        .setSampleRate(EventType.ON_ORIENTATION_CHANGE, 500)        // 500 milliseconds.
                        .setSampleRate(EventType.ON_ACCELEROMETER, 500)             // 500 milliseconds.
                        .setSampleRate(EventType.ON_MAGNETIC_FIELD, 500)            // 500 milliseconds.
                        .setSampleRate(EventType.ON_GYROSCOPE, 500)                 // 500 milliseconds.
                        .setSampleRate(EventType.ON_GEOMAGNETIC_ROTATION_VECTOR, 500) // 500 milliseconds.
                        .setBoostSampleRate(EventType.ON_MOVE, 25) // 25 milliseconds.
                        .setBoostSampleRate(EventType.ON_ORIENTATION_CHANGE, 250)     // 250 milliseconds.
                        .setBoostSampleRate(EventType.ON_ACCELEROMETER, 250)          // 250 milliseconds.
                        .setBoostSampleRate(EventType.ON_MAGNETIC_FIELD, 250)         // 250 milliseconds.
                        .setBoostSampleRate(EventType.ON_GYROSCOPE, 250)              // 250 milliseconds.
                        .setBoostSampleRate(EventType.ON_GEOMAGNETIC_ROTATION_VECTOR, 250); //250 milliseconds.

                /* Standard parameters */
                configBuilder
                        .setEpsilon(EventType.ON_ACCELEROMETER, 0.03f)             // 3 %
                        .setEpsilon(EventType.ON_GYROSCOPE, 0.005f)                // 0,5 %
                        .setEpsilon(EventType.ON_GEOMAGNETIC_ROTATION_VECTOR, 0.01f) // 1 %
                        .setEpsilon(EventType.ON_MAGNETIC_FIELD, 1.0f)               // 100%
                        .setEpsilon(EventType.ON_PRESSURE, 0.1f)                   // 10 %
                        .setEpsilon(EventType.ON_LIGHT, 2.0f)                      // 200 %
                        .setEpsilon(EventType.ON_AMBIENT_TEMPERATURE, 0.1f)        // 10%
                        /* Standard boosted parameters */
                        .setBoostEpsilon(EventType.ON_ACCELEROMETER, 0.0075f)             // 0,75 %
                        .setBoostEpsilon(EventType.ON_GYROSCOPE, 0.00125f)                // 0,125 %
                        .setBoostEpsilon(EventType.ON_GEOMAGNETIC_ROTATION_VECTOR, 0.0025f) // 0,25 %
                        .setBoostEpsilon(EventType.ON_MAGNETIC_FIELD, 0.25f)               // 25 %
                        .setBoostEpsilon(EventType.ON_PRESSURE, 0.025f)                   // 2,5 %
                        .setBoostEpsilon(EventType.ON_LIGHT, 0.5f)                        // 50 %
                        .setBoostEpsilon(EventType.ON_AMBIENT_TEMPERATURE, 0.025f);       // 2,5 %

                // Without this break profile 1 and any unknown profile would fall into case 2 and
                // also set sessionMaxCapacity.
                break;

            // Identical to case 1 apart from additionally setting sessionMaxCapacity to 100000, so
            // edits to shared presets must be made in both cases.
            case 2:

                // Set the session and Circular Queue capacities
                configBuilder.setSessionMaxCapacity(100000)
                        .circularCapacity(10000);

                // Boost intervals are half the normal ones in both presets, for example ON_MOVE
                // goes from 50 to 25 milliseconds.
                configBuilder.setSampleRate(EventType.ON_MOVE, 50) // 50 milliseconds.
                        .setSampleRate(EventType.ON_ORIENTATION_CHANGE, 500)        // 500 milliseconds.
                        .setSampleRate(EventType.ON_ACCELEROMETER, 500)             // 500 milliseconds.
                        .setSampleRate(EventType.ON_MAGNETIC_FIELD, 500)            // 500 milliseconds.
                        .setSampleRate(EventType.ON_GYROSCOPE, 500)                 // 500 milliseconds.
                        .setSampleRate(EventType.ON_GEOMAGNETIC_ROTATION_VECTOR, 500) // 500 milliseconds.
                        .setBoostSampleRate(EventType.ON_MOVE, 25) // 25 milliseconds.
                        .setBoostSampleRate(EventType.ON_ORIENTATION_CHANGE, 250)     // 250 milliseconds.
                        .setBoostSampleRate(EventType.ON_ACCELEROMETER, 250)          // 250 milliseconds.
                        .setBoostSampleRate(EventType.ON_MAGNETIC_FIELD, 250)         // 250 milliseconds.
                        .setBoostSampleRate(EventType.ON_GYROSCOPE, 250)              // 250 milliseconds.
                        .setBoostSampleRate(EventType.ON_GEOMAGNETIC_ROTATION_VECTOR, 250); //250 milliseconds.

                /* Standard parameters */
                configBuilder
                        .setEpsilon(EventType.ON_ACCELEROMETER, 0.03f)             // 3 %
                        .setEpsilon(EventType.ON_GYROSCOPE, 0.005f)                // 0,5 %
                        .setEpsilon(EventType.ON_GEOMAGNETIC_ROTATION_VECTOR, 0.01f) // 1 %
                        .setEpsilon(EventType.ON_MAGNETIC_FIELD, 1.0f)               // 100%
                        .setEpsilon(EventType.ON_PRESSURE, 0.1f)                   // 10 %
                        .setEpsilon(EventType.ON_LIGHT, 2.0f)                      // 200 %
                        .setEpsilon(EventType.ON_AMBIENT_TEMPERATURE, 0.1f)        // 10%
                        /* Standard boosted parameters */
                        .setBoostEpsilon(EventType.ON_ACCELEROMETER, 0.0075f)             // 0,75 %
                        .setBoostEpsilon(EventType.ON_GYROSCOPE, 0.00125f)                // 0,125 %
                        .setBoostEpsilon(EventType.ON_GEOMAGNETIC_ROTATION_VECTOR, 0.0025f) // 0,25 %
                        .setBoostEpsilon(EventType.ON_MAGNETIC_FIELD, 0.25f)               // 25 %
                        .setBoostEpsilon(EventType.ON_PRESSURE, 0.025f)                   // 2,5 %
                        .setBoostEpsilon(EventType.ON_LIGHT, 0.5f)                        // 50 %
                        .setBoostEpsilon(EventType.ON_AMBIENT_TEMPERATURE, 0.025f);       // 2,5 %

                // Prevents falling into case -1, although that case does nothing anyway.
                break;

            // Profile -1 keeps only the basic settings made before the switch, leaving sample
            // rates, epsilons, capacities and acceptable sensors at their defaults.
            case -1:
                // No preset settings.
                break;
        }

        // Tests the argument, not the stored profile, so an unknown profile such as 5 still gets
        // the sensor list because it differs from -1.
        if (profile != -1) {
            // Ten sensor types are listed; TYPE_ORIENTATION_CHANGE is absent even though
            // getSampleRate(SensorType) handles it.
            configBuilder.acceptableSensors(new SensorType[] {
                    SensorType.TYPE_BATTERY_CHANGE,
                    SensorType.TYPE_ACCELEROMETER,
                    SensorType.TYPE_MAGNETIC_FIELD,
                    SensorType.TYPE_GYROSCOPE,
                    SensorType.TYPE_LIGHT,
                    SensorType.TYPE_PRESSURE,
                    SensorType.TYPE_AMBIENT_TEMPERATURE,
                    SensorType.TYPE_PROXIMITY,
                    SensorType.TYPE_STEP_DETECTOR,
                    SensorType.TYPE_GEOMAGNETIC_ROTATION_VECTOR});
        }

        // The Builder is returned unbuilt so the caller can override presets before calling build.
        return configBuilder;

    }

    /*----------------------------- Config getters ------------------------------*/

    public int getLabel() {
        // Always one of -1, 0, 1 or 2, since the only setter throws for anything else.
        return label;
    }

    public boolean getExtraTestMode() {
        return extraTestMode;
    }

    /**
     * Returns 0 for profile 1 and -1 configs unless the caller set it on the Builder.
     */
    public long getSessionMaxCapacity() {
        return sessionMaxCapacity;
    }

    /**
     * No preset sets a session timeout, so this is 0 unless the caller called
     * setSessionTimeoutDuration.
     */
    public long getSessionTimeoutDurationMillis() {
        return sessionTimeoutDurationMillis;
    }

    /**
     * Every preset sets this to 1000 milliseconds.
     */
    public long getBoostModeDurationMillis() {
        return boostModeDurationMillis;
    }

    /**
     * Looks up the boost epsilon for the event type; types without a field fall to default and
     * return 0, and a null type throws NullPointerException.
     */
    public float getBoostEpsilon(EventType type) {

        switch (type) {
            case ON_BATTERY_CHANGE:
                return boostEpsilonBattery;
            case ON_ORIENTATION_CHANGE:
                return boostEpsilonOrientation;
            case ON_ACCELEROMETER:
                return boostEpsilonAccelerometer;
            case ON_MAGNETIC_FIELD:
                return boostEpsilonMagneticField;
            case ON_GYROSCOPE:
                return boostEpsilonGyroscope;
            case ON_PROXIMITY:
                return boostEpsilonProximity;
            case ON_LIGHT:
                return boostEpsilonLight;
            case ON_PRESSURE:
                return boostEpsilonPressure;
            case ON_AMBIENT_TEMPERATURE:
                return boostEpsilonAmbientTemperature;
            case ON_STEP_DETECTOR:
                return boostEpsilonStepDetector;
            case ON_GEOMAGNETIC_ROTATION_VECTOR:
                return boostEpsilonGeomagneticRotationVector;
            default:
                break;
        }

        // A 0 here cannot be told apart from a supported type whose epsilon was never set.
        return 0;
    }

    /**
     * Returns the boost interval in milliseconds, with no multiplication, unlike getSampleRate.
     */
    public long getBoostSampleRateMillis(EventType type) {

        switch (type) {
            case ON_ORIENTATION_CHANGE:
                return boostSampleRateOrientationMillis;
            case ON_ACCELEROMETER:
                return boostSampleRateAccelerometerMillis;
            case ON_MAGNETIC_FIELD:
                return boostSampleRateMagneticFieldMillis;
            case ON_GYROSCOPE:
                return boostSampleRateGyroscopeMillis;
            case ON_GEOMAGNETIC_ROTATION_VECTOR:
                return boostSampleRateGeomagneticRotationVectorMillis;
            case ON_MOVE:
                return boostSampleRateMoveMillis;
            default:
                break;
        }

        // Types outside the six with boost intervals, for example ON_LIGHT, return 0.
        return 0;
    }

    /**
     * Normal-mode counterpart of getBoostEpsilon with the same eleven types and the same 0
     * fallback.
     */
    public float getEpsilon(EventType type) {

        switch (type) {
            case ON_BATTERY_CHANGE:
                return epsilonBattery;
            case ON_ORIENTATION_CHANGE:
                return epsilonOrientation;
            case ON_ACCELEROMETER:
                return epsilonAccelerometer;
            case ON_MAGNETIC_FIELD:
                return epsilonMagneticField;
            case ON_GYROSCOPE:
                return epsilonGyroscope;
            case ON_PROXIMITY:
                return epsilonProximity;
            case ON_LIGHT:
                return epsilonLight;
            case ON_PRESSURE:
                return epsilonPressure;
            case ON_AMBIENT_TEMPERATURE:
                return epsilonAmbientTemperature;
            case ON_STEP_DETECTOR:
                return epsilonStepDetector;
            case ON_GEOMAGNETIC_ROTATION_VECTOR:
                return epsilonGeomagneticRotationVector;
            default:
                break;
        }

        return 0;
    }

    /**
     * Scales the stored millisecond interval by 1000; with the profile 1 preset ON_ACCELEROMETER
     * gives 500 * 1000 = 500000 and ON_MOVE gives 50000.
     */
    public int getSampleRate(EventType type) {

        int rateMillis = 0;

        switch (type) {
            case ON_ORIENTATION_CHANGE:
                rateMillis = sampleRateOrientationMillis;
                break;
            case ON_ACCELEROMETER:
                rateMillis = sampleRateAccelerometerMillis;
                break;
            case ON_MAGNETIC_FIELD:
                rateMillis = sampleRateMagneticFieldMillis;
                break;
            case ON_GYROSCOPE:
                rateMillis = sampleRateGyroscopeMillis;
                break;
            case ON_GEOMAGNETIC_ROTATION_VECTOR:
                rateMillis = sampleRateGeomagneticRotationVectorMillis;
                break;
            case ON_MOVE:
                rateMillis = sampleRateMoveMillis;
                break;
            default:
                break;
        }

        // Unsupported types leave rateMillis at 0, so they return 0 * 1000 = 0.
        return rateMillis * 1000;
    }

    /**
     * Same scaling as the EventType overload but keyed by SensorType; there is no case that reads
     * the ON_MOVE interval here.
     */
    public int getSampleRate(SensorType type) {

        int rateMillis = 0;

        // Only five sensor types map to a stored interval; battery, light, pressure, proximity and
        // the rest return 0.
        switch (type) {
            case TYPE_ORIENTATION_CHANGE:
                rateMillis = sampleRateOrientationMillis;
                break;
            case TYPE_ACCELEROMETER:
                rateMillis = sampleRateAccelerometerMillis;
                break;
            case TYPE_MAGNETIC_FIELD:
                rateMillis = sampleRateMagneticFieldMillis;
                break;
            case TYPE_GYROSCOPE:
                rateMillis = sampleRateGyroscopeMillis;
                break;
            case TYPE_GEOMAGNETIC_ROTATION_VECTOR:
                rateMillis = sampleRateGeomagneticRotationVectorMillis;
                break;
            default:
                break;
        }

        // For example TYPE_GYROSCOPE under profile 2 returns 500 * 1000 = 500000.
        return rateMillis * 1000;

    }

    /**
     * Returns the stored interval unscaled, so under profile 1 ON_ORIENTATION_CHANGE gives 500
     * here and 500000 from getSampleRate.
     */
    public int getSampleRateMillis(EventType type) {

        int rateMillis = 0;

        switch (type) {
            case ON_ORIENTATION_CHANGE:
                rateMillis = sampleRateOrientationMillis;
                break;
            case ON_ACCELEROMETER:
                rateMillis = sampleRateAccelerometerMillis;
                break;
            case ON_MAGNETIC_FIELD:
                rateMillis = sampleRateMagneticFieldMillis;
                break;
            case ON_GYROSCOPE:
                rateMillis = sampleRateGyroscopeMillis;
                break;
            case ON_GEOMAGNETIC_ROTATION_VECTOR:
                rateMillis = sampleRateGeomagneticRotationVectorMillis;
                break;
            case ON_MOVE:
                rateMillis = sampleRateMoveMillis;
                break;
            default:
                break;
        }

        // Types with no stored interval return 0.
        return rateMillis;
    }

    /**
     * Private, so instances come only from Builder.build.
     */
    private BrirodexConfig() {
        // No public constructor.
    }

    public boolean isShowDebug() {
        return showDebug;
    }

    /**
     * Returns the stored array itself, so writes into it change this config; it is null for
     * profile -1 unless acceptableSensors was called.
     */
    public SensorType[] getAcceptableSensors() {
        return acceptableSensors;
    }

    /**
     * 10000 for profiles 1 and 2, 0 for profile -1 unless set.
     */
    public int getCircularCapacity() {
        return circularCapacity;
    }

    /**
     * Absent contexts return 0; the stored Long is unboxed, so a present key always maps to a
     * millisecond value set through contextTrackDuration.
     */
    public long getContextTrackDuration(String context) {
        if (contextTrackDuration.containsKey(context)) return contextTrackDuration.get(context);
        else return 0;
    }

    /**
     * Returns -1 when the context was never configured, keeping it distinct from an explicit
     * amount of 0.
     */
    public int getContextTrackAmount(String context) {
        if (contextTrackAmount.containsKey(context)) return contextTrackAmount.get(context);
        else return -1;
    }

    /**
     * Either 0 or one of the three Thread constants, since setThreadPriority rejects other values;
     * presets use MAX_PRIORITY.
     */
    public int getThreadPriority() {
        return threadPriority;
    }

    /**
     * Returns the profile the presets were applied for, which is 1 whenever buildProfile received
     * an unknown number.
     */
    public int getProfile() {
        return profile;
    }
}
