/*
 * Builds a snapshot of the device, made of its sensor list, its Android build and version fields
 * and its screen size, and bundles it with a given config into immutable nested objects. init must
 * run first: it stores a Context and a SensorManager in static fields, and generate and
 * getScreenData then read those fields. generate enumerates every sensor into SensorMetaData,
 * constructs Build and Version from the platform's static build fields and adds getScreenData's
 * result, all wrapped in AndroidData inside a MetaData. Each platform read, or small group of
 * version-gated reads, sits in its own try/catch, so one failing read leaves only its default
 * (null or 0) and the rest of the snapshot survives.
 */
package com.brirodex.mobile.sdk.utils;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.brirodex.mobile.sdk.storage.InputDeviceMap;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;

import java.util.List;

/**
 * Static-only holder: it is never instantiated, and all of its shared state lives in the two
 * static fields that init sets.
 */
public class MetaDataUtils {

    /**
     * Written only by init and read by generate; a null value here sends generate down its
     * fallback path.
     */
    private static SensorManager sensorManager;
    /**
     * Read by both generate and getScreenData, so it must be set before either can return real
     * screen data.
     */
    private static Context context;

    /**
     * One logger shared by generate, getScreenData and the nested constructors, which log read
     * failures under their own tags.
     */
    private static Logger LOG = new Logger(MetaDataUtils.class);

    /**
     * Private so that the class is used only through its static methods.
     */
    private MetaDataUtils() {
    }

    public synchronized static void release() {
    }

    /**
     * Replaces both stored references on every call, so a later call wins; being synchronized on
     * the class lock, it cannot interleave with generate and leave that method seeing one new
     * field and one old one.
     */
    public synchronized static void init(Context context, SensorManager sensorManager) {
        MetaDataUtils.context = context;
        MetaDataUtils.sensorManager = sensorManager;
    }

    /**
     * Has three outcomes: a MetaData with null android and detection when not initialized or
     * config is null, a fully filled MetaData on success, or null when an exception escapes sensor
     * enumeration or object construction. Callers must therefore handle both a null result and a
     * MetaData whose android part is null.
     */
    public synchronized static MetaData generate(BrirodexConfig config) {
        // A null config is grouped with a missing init, so generate(null) returns a MetaData whose
        // config, android and detection are all null and logs the init message.
        if (context == null || config == null || MetaDataUtils.sensorManager == null) {
            LOG.e("Generate", "Must call 'MetaDataUtils.init()' once before anything else! (unless this's a mock)");
            // The fallback is still a real object, and its inputDevices map is still created by
            // the MetaData constructor.
            return new MetaData(config, null, null);
        }

        try {
            // TYPE_ALL asks for every sensor; a device that reports none yields a zero-length
            // array rather than null.
            List<Sensor> list = MetaDataUtils.sensorManager.getSensorList(Sensor.TYPE_ALL);
            SensorMetaData[] sensors = new SensorMetaData[list.size()];
            for (int i = 0; i < list.size(); i++) {
                sensors[i] = new SensorMetaData(list.get(i));
            }
            // Build and Version are read here at the moment of the call, and the screen part may
            // be null or zero-filled depending on which path getScreenData takes.
            return new MetaData(config,
                    new AndroidData(new Build(), new Version(), sensors, getScreenData()),
                    new Detection());
        } catch (Exception ex) {
            LOG.e("generate", ex);
            // Unlike the uninitialized case, a failure here yields null instead of a partial
            // object.
            return null;
        }
    }

    /**
     * Top-level result of generate; config is the caller's object, stored by reference as given.
     */
    public static class MetaData {
        public final Detection detection;
        public final BrirodexConfig config;
        public final AndroidData android;
        public final InputDeviceMap inputDevices;

        private MetaData(BrirodexConfig config, AndroidData android, Detection detection) {
            this.android = android;
            this.config = config;
            this.detection = detection;
            // Every MetaData, including the fallback one, gets its own new InputDeviceMap, so
            // instances never share it.
            inputDevices = new InputDeviceMap();
        }
    }

    /**
     * Device-side part of MetaData, holding build fields, version fields, one entry per sensor and
     * the screen data that may be null.
     */
    public static class AndroidData {
        public final Build build;
        public final Version version;
        public final SensorMetaData[] sensors;
        public final ScreenData screen;

        private AndroidData(Build build, Version version, SensorMetaData[] sensors,
                            ScreenData screen) {
            this.build = build;
            this.version = version;
            this.sensors = sensors;
            this.screen = screen;
        }
    }

    /**
     * Per-sensor snapshot whose fields keep the default 0, 0f or null for any getter that threw or
     * that the running API level lacks.
     */
    private static class SensorMetaData {

        public final float resolution;

        public final float power;

        public final int version;

        public final int type;

        public final String vendor;

        public final int id;

        public final String name;

        public final int minDelay;

        public final int maxDelay;

        public final float maxRange;

        /**
         * Each getter is called in its own try, so one sensor that throws on, say, getVendor still
         * reports its name, type and ranges; failures are logged only when Logger.shouldCreateLog
         * allows the ERROR level.
         */
        public SensorMetaData(Sensor s) {
            // Locals carry the defaults because final fields can be assigned only once; each try
            // writes to a local, and the fields are filled together at the end.
            String name = null;
            int type = 0;
            float power = 0;
            String vendor = null;
            int version = 0;
            int minDelay = 0;
            float range = 0;
            float resolution = 0f;
            int maxDelay = 0;
            int id = 0;

            try {
                name = s.getName();
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("SensorMetaData", e);
                }
            }

            try {
                type = s.getType();
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("SensorMetaData", e);
                }
            }

            try {
                power = s.getPower();
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("SensorMetaData", e);
                }
            }

            try {
                vendor = s.getVendor();
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("SensorMetaData", e);
                }
            }

            try {
                version = s.getVersion();
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("SensorMetaData", e);
                }
            }

            try {
                minDelay = s.getMinDelay();
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("SensorMetaData", e);
                }
            }

            try {
                range = s.getMaximumRange();
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("SensorMetaData", e);
                }
            }

            try {
                resolution = s.getResolution();
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("SensorMetaData", e);
                }
            }

            try {
                // getMaxDelay exists from API 21, so on older devices maxDelay stays 0 without
                // calling it.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    maxDelay = s.getMaxDelay();

                }
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("SensorMetaData", e);
                }
            }

            try {
                // getId exists from API 24; below that, id stays 0, which is also what a failing
                // call leaves.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    id = s.getId();
                }
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("SensorMetaData", e);
                }
            }


            // Single assignment point for all final fields, reached whether or not any getter
            // failed.
            this.id = id;
            this.type = type;
            this.name = name;
            this.power = power;
            this.vendor = vendor;
            this.version = version;
            this.minDelay = minDelay;
            this.maxDelay = maxDelay;
            this.maxRange = range;
            this.resolution = resolution;
        }
    }

    /**
     * Copy of the static android.os.Build fields, using the platform names so the snapshot mirrors
     * them field for field.
     */
    private static class Build {
        public final String CPU_ABI;
        public final String BOARD;
        public final String CPU_ABI2;
        public final String RADIO;
        public final String PRODUCT;
        public final String TYPE;
        public final String MODEL;
        public final String BRAND;
        public final long TIME;
        public final String TAGS;
        public final String FINGERPRINT;
        public final String ID;
        public final String HARDWARE;
        public final String DISPLAY;
        public final String BOOTLOADER;
        public final String MANUFACTURER;
        public final String DEVICE;
        public final String HOST;
        public final String USER;
        public final String[] SUPPORTED_ABIS;
        public final String[] SUPPORTED_32_BIT_ABIS;
        public final String[] SUPPORTED_64_BIT_ABIS;

        /**
         * Same pattern as SensorMetaData: per-field try blocks write locals, then one block
         * assigns the finals.
         */
        Build() {
            String BOARD = null;
            String BOOTLOADER = null;
            String BRAND = null;
            String CPU_ABI = null;
            String CPU_ABI2 = null;
            String DEVICE = null;
            String DISPLAY = null;
            String FINGERPRINT = null;
            String HARDWARE = null;
            String HOST = null;
            String ID = null;
            String MANUFACTURER = null;
            String MODEL = null;
            String PRODUCT = null;
            String RADIO = null;
            String[] SUPPORTED_ABIS = null;
            String[] SUPPORTED_32_BIT_ABIS = null;
            String[] SUPPORTED_64_BIT_ABIS = null;
            String TAGS = null;
            long TIME = 0L;
            String TYPE = null;
            String USER = null;

            try {
                BOARD = android.os.Build.BOARD;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                BOOTLOADER = android.os.Build.BOOTLOADER;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                BRAND = android.os.Build.BRAND;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                CPU_ABI = android.os.Build.CPU_ABI;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                CPU_ABI2 = android.os.Build.CPU_ABI2;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                DEVICE = android.os.Build.DEVICE;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                DISPLAY = android.os.Build.DISPLAY;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                FINGERPRINT = android.os.Build.FINGERPRINT;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                HARDWARE = android.os.Build.HARDWARE;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                HOST = android.os.Build.HOST;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                ID = android.os.Build.ID;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                MANUFACTURER = android.os.Build.MANUFACTURER;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                MODEL = android.os.Build.MODEL;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                PRODUCT = android.os.Build.PRODUCT;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                RADIO = android.os.Build.RADIO;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                // The three ABI arrays exist from API 21 and share one try; below API 21 all three
                // stay null, and if a read throws, any array assigned before it keeps its value
                // while the later ones stay null.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    SUPPORTED_32_BIT_ABIS = android.os.Build.SUPPORTED_32_BIT_ABIS;
                    SUPPORTED_64_BIT_ABIS = android.os.Build.SUPPORTED_64_BIT_ABIS;
                    SUPPORTED_ABIS = android.os.Build.SUPPORTED_ABIS;
                }
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                TAGS = android.os.Build.TAGS;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                // TIME is a long and defaults to 0L, so a zero value cannot be told apart from a
                // failed read.
                TIME = android.os.Build.TIME;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                TYPE = android.os.Build.TYPE;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }

            try {
                USER = android.os.Build.USER;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Build", e);
                }
            }


            // Fields are assigned in a different order than they are declared, which has no effect
            // because each is set exactly once.
            this.BOARD = BOARD;
            this.BOOTLOADER = BOOTLOADER;
            this.BRAND = BRAND;
            this.CPU_ABI = CPU_ABI;
            this.CPU_ABI2 = CPU_ABI2;
            this.DEVICE = DEVICE;
            this.DISPLAY = DISPLAY;
            this.FINGERPRINT = FINGERPRINT;
            this.HARDWARE = HARDWARE;
            this.HOST = HOST;
            this.ID = ID;
            this.MANUFACTURER = MANUFACTURER;
            this.MODEL = MODEL;
            this.PRODUCT = PRODUCT;
            this.RADIO = RADIO;
            this.SUPPORTED_32_BIT_ABIS = SUPPORTED_32_BIT_ABIS;
            this.SUPPORTED_64_BIT_ABIS = SUPPORTED_64_BIT_ABIS;
            this.SUPPORTED_ABIS = SUPPORTED_ABIS;
            this.TAGS = TAGS;
            this.TIME = TIME;
            this.TYPE = TYPE;
            this.USER = USER;
        }
    }

    /**
     * Copy of the android.os.Build.VERSION fields, built with the same default-on-failure pattern.
     */
    private static class Version {
        public final int SDK_INT;
        public final String BASE_OS;
        public final String CODENAME;
        public final String SDK;
        public final int PREVIEW_SDK_INT;
        public final String INCREMENTAL;
        public final String RELEASE;
        public final String SECURITY_PATCH;

        Version() {
            String BASE_OS = null;
            String CODENAME = null;
            String INCREMENTAL = null;
            String RELEASE = null;
            String SDK = null;
            int SDK_INT = 0;
            int PREVIEW_SDK_INT = 0;
            String SECURITY_PATCH = null;

            try {
                SDK = android.os.Build.VERSION.SDK;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Version", e);
                }
            }

            try {
                // SDK_INT is stored as read; a failed read leaves 0, which is below every real API
                // level.
                SDK_INT = android.os.Build.VERSION.SDK_INT;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Version", e);
                }
            }

            try {
                RELEASE = android.os.Build.VERSION.RELEASE;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Version", e);
                }
            }

            try {
                CODENAME = android.os.Build.VERSION.CODENAME;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Version", e);
                }
            }

            try {
                INCREMENTAL = android.os.Build.VERSION.INCREMENTAL;
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Version", e);
                }
            }

            try {
                // BASE_OS, PREVIEW_SDK_INT and SECURITY_PATCH exist from API 23; on older devices
                // they stay null, 0 and null.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    /* adds android 6.0 info */
                    BASE_OS = android.os.Build.VERSION.BASE_OS;
                    PREVIEW_SDK_INT = android.os.Build.VERSION.PREVIEW_SDK_INT;
                    SECURITY_PATCH = android.os.Build.VERSION.SECURITY_PATCH;
                }
            } catch (Exception e) {
                if (Logger.shouldCreateLog(Log.ERROR)) {
                    LOG.e("Version", e);
                }
            }

            this.BASE_OS = BASE_OS;
            this.CODENAME = CODENAME;
            this.INCREMENTAL = INCREMENTAL;
            this.PREVIEW_SDK_INT = PREVIEW_SDK_INT;
            this.RELEASE = RELEASE;
            this.SDK = SDK;
            this.SDK_INT = SDK_INT;
            this.SECURITY_PATCH = SECURITY_PATCH;
        }
    }

    /**
     * Screen size in pixels plus the horizontal and vertical dots per inch; all four values are 0
     * when reading the display failed.
     */
    public static class ScreenData {
        public final int width;
        public final int height;
        public final float xdpi;
        public final float ydpi;

        public ScreenData(int width, int height, float xdpi, float ydpi) {
            this.width = width;
            this.height = height;
            this.xdpi = xdpi;
            this.ydpi = ydpi;
        }
    }

    /**
     * Returns null when the context, the WindowManager or the default Display is missing, a
     * zero-filled ScreenData when an exception is caught, and otherwise the measured size. It is
     * not synchronized, so it reads the static context without the lock that init and generate
     * hold.
     */
    public static ScreenData getScreenData() {
        if (context == null) {
            LOG.d("getScreenData", "Warning Context is null");
            return null;
        }

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Starts at (0, 0), so any path that fills it later begins from zeros.
            Point realSize = new Point(0, 0);
            if (wm == null) {
                LOG.d("getScreenData", "Warning WindowManager is null");
                return null;
            }
            Display display = wm.getDefaultDisplay();
            if (display == null) {
                LOG.d("getScreenData", "Warning Display is null");
                return null;
            }

            // getRealSize exists from API 17 and gives the full display size in pixels; older
            // devices fall back to getWidth and getHeight, which report the size available to the
            // app and may be smaller on the same screen.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(realSize);
            } else {
                realSize.x = display.getWidth();
                realSize.y = display.getHeight();
            }

            // Density comes from a separate DisplayMetrics fill, so the pixel size and the dpi are
            // read in two calls.
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            return new ScreenData(realSize.x, realSize.y, dm.xdpi, dm.ydpi);
        } catch (Exception ex) {
            if (Logger.shouldCreateLog(Log.ERROR)) {
                LOG.e("getScreenData", ex);
            }
        }

        // Reached only after a caught exception, so zeros signal a failed read while null signals
        // a missing service or context.
        return new ScreenData(0, 0, 0, 0);
    }
}
