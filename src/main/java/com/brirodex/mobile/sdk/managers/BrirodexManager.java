/*
 * Collects touch, key, sensor and custom events into reports and moves every state change onto one
 * background thread. Each public method checks shouldDrop(), wraps its arguments in a Message and
 * posts it to the inner Handler, whose handleMessage() applies the change to the EventManager,
 * SensorManager and per-path context counters in queue order. init() must come first: it starts
 * the HandlerThread, creates the handler and posts ON_INIT, which builds the managers that every
 * later message relies on. A session ends when the event-count cap or the session timeout is
 * reached. release() posts ON_RELEASE, which marks the manager released and queues ON_POST_RELEASE
 * to tear everything down and quit the thread.
 */
package com.brirodex.mobile.sdk.managers;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brirodex.mobile.sdk.contexts.CircularContext;
import com.brirodex.mobile.sdk.contexts.BrirodexContext;
import com.brirodex.mobile.sdk.events.KeyUnEvent;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.events.UnMetaData;
import com.brirodex.mobile.sdk.model.EventType;
import com.brirodex.mobile.sdk.model.SensorType;
import com.brirodex.mobile.sdk.storage.InputDeviceData;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;
import com.brirodex.mobile.sdk.utils.Logger;
import com.brirodex.mobile.sdk.utils.MetaDataUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * This class manages data collection and report dispatching.
 */
public class BrirodexManager {

    protected final Logger LOG = new Logger(this.getClass());

    /**
     * Only init() synchronizes on this lock; the other public methods post messages without it.
     */
    protected final Object lock = new Object();

    /**
     * Config.
     */
    protected BrirodexConfig config;

    /**
     * Application context.
     */
    protected Context context;

    /**
     * Session id identifier.
     */
    public String sessionId;

    /**
     * Brirodex client API key.
     */
    protected String apiKey;

    /**
     * Handler object used to pass Events and other necessary tasks between user-thread and internal thread.
     */
    protected Handler handler;

    /**
     * Thread where Handler is running.
     */
    protected HandlerThread thread;

    /**
     * Event manager that handles event capturing.
     */
    protected EventManager eventManager;

    /**
     * Sensor manager that handles device sensors.
     */
    protected SensorManager sensorManager;

    /**
     * Multi-touch manager that handle all collection data from Android's MotionEvent.
     */
    protected MultiTouchManager touchManager;

    /**
     * A callback listener for network reports.
     */
    protected OnNetworkReportListener onNetworkReportListener;

    /**
     * A callback listener that's triggered when session is ended.
     */
    protected OnSessionEnd onSessionEndListener;

    /**
     * A callback listener that's triggered when session is ended.
     * This listener is from the user.
     */
    protected OnSessionEnd onSessionEndListenerHost;

    /**
     * Stays 0 until the first context is started in handleContext(), and checkSessionMaxCap()
     * skips the cap check while it is 0.
     */
    protected long startTimestamp;

    protected android.hardware.SensorManager androidSensorManager;

    /**
     * Wall-clock time taken in ON_INIT and copied into every context that ON_CIRCULAR_CONTEXT
     * builds.
     */
    protected long initTimestamp;

    /**
     * Time since boot from SystemClock.elapsedRealtime(), taken in ON_INIT alongside initTimestamp
     * and passed to each context.
     */
    protected long initBootTimestamp;

    /**
     * If dropEvents is true, incoming events are dropped.
     */
    protected boolean dropEvents;

    /**
     * Set by ON_RELEASE on the handler thread; shouldDrop() reads it so public calls stop posting,
     * and the handler gate flushes the queue once it is true.
     */
    protected boolean isReleased;

    /**
     * Set in init() and never cleared here, so init() runs its body at most once per instance, and
     * handleMessage() ignores every message until it is true.
     */
    protected boolean wasInit;

    /**
     * Set when the event cap or the timeout ends the session, so the session-end steps in
     * checkSessionMaxCap() and onSessionTimeout() run once.
     */
    protected boolean isSessionEnded;

    // MESSAGES OF HANDLER.

    public final int ON_INIT = 1;
    public final int ON_SESSION_END_LISTENER = 2;
    public final int ON_EVENT = 3;
    public final int ON_CORRELATION_ID = 4;
    public final int ON_USER_ID = 5;
    public final int ON_KEY_VALUE = 6;
    public final int ON_CIRCULAR_CONTEXT = 7;
    public final int ON_END_CONTEXT = 8;
    public final int ON_HANDLE_SENSORS = 9;
    public final int ON_RELEASE = 10;
    /**
     * Sent only from ON_RELEASE, at the front of the queue, never by the public methods.
     */
    public final int ON_POST_RELEASE = 11;
    public final int ON_RESUME = 12;
    public final int ON_STOP = 13;
    /**
     * Posted with a delay by ON_CIRCULAR_CONTEXT when a path has a track duration, and cancelled
     * whenever a new context starts or one ends.
     */
    public final int ON_RELEASE_TIMER = 14;
    /**
     * Posted once from ON_INIT when a session timeout is configured; it is handled outside the
     * release and cap gate so it still fires after those trip.
     */
    public final int ON_SESSION_END_TIMER = 15;

    /**
     * The touch manager exists from construction, before init(), while every other manager is
     * built later on the handler thread in ON_INIT.
     */
    public BrirodexManager() {
        this.touchManager = new MultiTouchManager();
    }

    /**
     * Runs on the HandlerThread's looper, so all changes to the managers, the counters and the
     * context state happen on that single thread in message order.
     */
    protected class Handler extends android.os.Handler {

        /**
         * Remaining number of contexts each path may still start. It lives only as long as this
         * Handler instance.
         */
        protected Map<String, Integer> contextTrackAmount = new HashMap<>();

        protected Handler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Messages that arrive before init() has set wasInit are discarded without any
                // effect.
                if (!wasInit) return;
                switch (msg.what) {
                    // Handled before the release gate in the default branch, because isReleased is
                    // already true when this message runs.
                    case ON_POST_RELEASE: {
                        if (Logger.shouldCreateLog(Log.DEBUG)) {
                            LOG.d("handleMessage", "ON_POST_RELEASE");
                        }
                        // Clears everything still queued, including messages that arrived after
                        // ON_RELEASE, before the managers they would need are released.
                        handler.removeCallbacksAndMessages(null);
                        if (eventManager != null) {
                            eventManager.release();
                        }
                        if (sensorManager != null) {
                            sensorManager.release();
                        }
                        if (touchManager != null) {
                            touchManager.release();
                        }
                        sessionId = null;
                        context = null;
                        eventManager = null;
                        sensorManager = null;
                        touchManager = null;
                        androidSensorManager = null;
                        config = null;
                        onSessionEndListener = null;
                        onSessionEndListenerHost = null;
                        // Public methods do not reach the null handler, because ON_RELEASE has
                        // already set isReleased and shouldDrop() returns true.
                        handler = null;
                        // Quitting ends the looper after this message, so the thread stops and
                        // nothing else is delivered.
                        thread.quit();
                        thread = null;
                        break;
                    }
                    case ON_SESSION_END_TIMER: {
                        if (Logger.shouldCreateLog(Log.DEBUG)) {
                            LOG.d("handleMessage", "ON_SESSION_END_TIMER");
                        }
                        // After the timeout has ended the session, the whole queue is cleared, so
                        // calls posted before the timeout never run.
                        onSessionTimeout();
                        removeCallbacksAndMessages(null);
                        break;
                    }
                    default: {
                        // Every other message is gated here: once released, or on the message
                        // where the event cap is first reached, the queue is flushed and this
                        // message is dropped.
                        if (checkReleased() || checkSessionMaxCap()) {
                            removeCallbacksAndMessages(null);
                            return;
                        }
                        switch (msg.what) {
                            case ON_INIT: {
                                if (Logger.shouldCreateLog(Log.DEBUG)) {
                                    LOG.d("handleMessage", "ON_INIT");
                                }
                                initTimestamp = System.currentTimeMillis();
                                initBootTimestamp = SystemClock.elapsedRealtime();

                                sensorManager = new SensorManager();

                                // A missing sensor service throws, the catch at the bottom logs
                                // it, and the rest of ON_INIT is skipped, so eventManager stays
                                // null.
                                androidSensorManager = (android.hardware.SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                                if (androidSensorManager == null) {
                                    throw new RuntimeException("init() -> cannot get SensorManager from context!");
                                }

                                onSessionEndListener = new OnSessionEnd() {
                                    @Override
                                    public void onEnd() {
                                        // The host listener is read into a local first, because
                                        // the teardown that release() queues clears
                                        // onSessionEndListenerHost.
                                        OnSessionEnd hostListener = onSessionEndListenerHost;
                                        BrirodexManager.this.release();
                                        if (hostListener != null) {
                                            hostListener.onEnd();
                                        }
                                    }
                                };
                                // The EventManager always gets one ReportManager, and a second one
                                // only when the config's extra test mode is on; it also receives
                                // the session-end callback built above.
                                eventManager = new EventManager(apiKey, sessionId, new ReportManager(onNetworkReportListener, config), config.getExtraTestMode() ? new ReportManager(onNetworkReportListener, config) : null, config, onSessionEndListener);

                                MetaDataUtils.init(context, androidSensorManager);

                                // Starting the event manager, sending the init report and setting
                                // up sensors happen together, and only if the manager has not
                                // started yet.
                                if (!eventManager.hasStarted()) {
                                    eventManager.start();
                                    eventManager.createInitReport();
                                    sensorManager.init(context, androidSensorManager, config);
                                }

                                // A timeout of zero or less schedules no end timer, so the session
                                // then ends only by the cap or by release().
                                long sessionTimeout = config.getSessionTimeoutDurationMillis();
                                if (sessionTimeout > 0) {
                                    sendEmptyMessageDelayed(ON_SESSION_END_TIMER, sessionTimeout);
                                }

                                String message;

                                int label = config.getLabel();
                                message = "\tBrirodex-initialised";
                                boolean wasError = false;

                                // Label and profile only build the log line. An unknown value logs
                                // an error and leaves ON_INIT early, but the managers and the
                                // timer above are already in place.
                                switch (label) {
                                    case -1: {
                                        message += " (label = BOTS";
                                        break;
                                    }
                                    case 0: {
                                        message += " (label = UNKNOWN";
                                        break;
                                    }
                                    case 1: {
                                        message += " (label = HUMAN";
                                        break;
                                    }
                                    case 2: {
                                        message += " (label = CLICK WORKER";
                                        break;
                                    }
                                    default:
                                        wasError = true;
                                }
                                if (wasError) {
                                    LOG.e(null, "ERROR: incorrect label was set! label: " + message + " is not support!");
                                    break;
                                }
                                wasError = false;

                                switch (config.getProfile()) {
                                    case -1: {
                                        message += ", profile = CUSTOM)";
                                        break;
                                    }
                                    case 1: {
                                        message += ", profile = DEFAULT)";
                                        break;
                                    }
                                    case 2: {
                                        message += ", profile = A)";
                                        break;
                                    }
                                    default:
                                        wasError = true;
                                }
                                if (wasError) {
                                    LOG.e(null, "ERROR: incorrect profile was set! profile: " + config.getProfile() + " is not support!");
                                    break;
                                }

                                LOG.i(null, message);

                                break;
                            }
                            case ON_HANDLE_SENSORS: {
                                if (Logger.shouldCreateLog(Log.DEBUG)) {
                                    LOG.d("handleMessage", "ON_HANDLE_SENSORS");
                                }
                                // The sensor types come from the caller's varargs, not from the
                                // config's acceptable list that the inner handleSensors() uses;
                                // arg1 of 0 unregisters them and any other value registers them.
                                SensorType[] sensorTypes = (SensorType[]) msg.obj;
                                if (msg.arg1 == 0) {
                                    sensorManager.unregisterSensor(sensorTypes);
                                } else {
                                    sensorManager.registerSensor(context, sensorTypes);
                                }
                                break;
                            }
                            case ON_SESSION_END_LISTENER: {
                                if (Logger.shouldCreateLog(Log.DEBUG)) {
                                    LOG.d("handleMessage", "ON_SESSION_END_LISTENER");
                                }
                                // The listener is stored as given, and a null clears it; the
                                // wrapper built in ON_INIT calls it after posting release().
                                onSessionEndListenerHost = (OnSessionEnd) msg.obj;
                                break;
                            }
                            case ON_EVENT: {
                                // Events are dropped silently while collection is paused or before
                                // any context has started, since checkError() is true until the
                                // event manager has started.
                                if (dropEvents || checkError()) return;
                                UnEvent unEvent = (UnEvent) msg.obj;
                                if (unEvent == null) return;
                                eventManager.postEvent(unEvent);
                                break;
                            }
                            case ON_CORRELATION_ID: {
                                if (Logger.shouldCreateLog(Log.DEBUG)) {
                                    LOG.d("handleMessage", "ON_CORRELATION_ID");
                                }
                                if (checkError()) return;
                                String key = (String) msg.obj;
                                if (key == null || key.isEmpty()) {
                                    if (Logger.shouldCreateLog(Log.ERROR)) {
                                        LOG.e(null, "[!] ERROR: setCorrelationId() was called using null or empty String!");
                                    }
                                    return;
                                }
                                if (key.length() > 64 && Logger.shouldCreateLog(Log.ERROR)) {
                                    LOG.e(null, "[!] ERROR: setCorrelationId() String's length exceed 64 letters, String will be trimmed!");
                                }
                                // Long ids are cut to their first 64 characters, so a 70-character
                                // id keeps characters 0 to 63 and loses the last 6.
                                String value = key.length() > 64 ? key.substring(0, 64) : key;
                                eventManager.postCorrelationId(value);
                                break;
                            }
                            case ON_USER_ID: {
                                if (Logger.shouldCreateLog(Log.DEBUG)) {
                                    LOG.d("handleMessage", "ON_USER_ID");
                                }
                                if (checkError()) return;
                                String key = (String) msg.obj;
                                if (key == null || key.isEmpty()) {
                                    if (Logger.shouldCreateLog(Log.ERROR)) {
                                        LOG.e(null, "[!] ERROR: setUserId() was called using null or empty String!");
                                    }
                                    return;
                                }
                                if (key.length() > 64 && Logger.shouldCreateLog(Log.ERROR)) {
                                    LOG.e(null, "[!] ERROR: setUserId() String's length exceed 64 letters, String will be trimmed!");
                                }
                                // Applies the same 64-character cut as the correlation id before
                                // the value goes to the event manager.
                                String value = key.length() > 64 ? key.substring(0, 64) : key;
                                eventManager.postUserId(value);
                                break;
                            }
                            case ON_KEY_VALUE: {
                                if (Logger.shouldCreateLog(Log.DEBUG)) {
                                    LOG.d("handleMessage", "ON_KEY_VALUE");
                                }
                                if (checkError()) return;
                                UnMetaData metaData = (UnMetaData) msg.obj;
                                // A pair with a missing or empty key or value is ignored without
                                // any log.
                                if (metaData == null || metaData.getKey() == null || metaData.getValue() == null ||
                                        metaData.getKey().isEmpty() || metaData.getValue().isEmpty()) return;
                                eventManager.postMetaData(metaData);
                                break;
                            }
                            case ON_CIRCULAR_CONTEXT: {
                                if (Logger.shouldCreateLog(Log.DEBUG)) {
                                    LOG.d("handleMessage", "ON_CIRCULAR_CONTEXT");
                                }
                                if (config == null) {
                                    if (Logger.shouldCreateLog(Log.DEBUG)) {
                                        LOG.d("handleMessage", "ON_CIRCULAR_CONTEXT - config is null.");
                                    }
                                    return;
                                }
                                // Cancels the auto-stop timer of the previous context so it cannot
                                // pause collection for the context started here.
                                removeMessages(ON_RELEASE_TIMER);
                                String path = (String) msg.obj;
                                int reportMode = msg.arg1;

                                // A limit of -1 means the path may start any number of contexts.
                                // Otherwise the configured limit is used the first time, and the
                                // remaining count stored per path is used after that. For example,
                                // with a limit of 2 the first context stores 1 and the second
                                // stores 0; the third call ends the current context with reportMode
                                // instead of starting a new context.
                                int limit = config.getContextTrackAmount(path);
                                if (limit != -1) {
                                    int current = getContextTrackAmount(path);
                                    if (current != -1) {
                                        limit = current;
                                    }
                                    if (limit == 0) {
                                        // When the path has no starts left, the open context is
                                        // ended with the given report mode and the handler does
                                        // not pause events or sensors.
                                        endContext(reportMode);
                                        break;
                                    }
                                    contextTrackAmount.put(path, limit - 1);
                                }

                                // A new context resumes collection and registers the config's
                                // acceptable sensors even if onStop() or a timer had paused them.
                                dropEvents = false;
                                handleSensors(true);
                                BrirodexContext brirodexContext = (new CircularContext.Builder(config))
                                        .setContextId(UUID.randomUUID().toString())
                                        .setTimestamp(System.currentTimeMillis()).setBootTimestamp(SystemClock.elapsedRealtime())
                                        .setInitTimestamp(initTimestamp).setInitBootTimestamp(initBootTimestamp)
                                        .setContextName(path).build();

                                handleContext(brirodexContext, reportMode);
                                long trackDuration = config.getContextTrackDuration(path);
                                // The timer pauses events and sensors once the duration has passed
                                // but leaves the context open, so onResume() or a later context
                                // can restart collection.
                                if (trackDuration != 0) {
                                    sendEmptyMessageDelayed(ON_RELEASE_TIMER, trackDuration);
                                }
                                break;
                            }
                            case ON_END_CONTEXT: {
                                if (Logger.shouldCreateLog(Log.DEBUG)) {
                                    LOG.d("handleMessage", "ON_END_CONTEXT");
                                }
                                // Cancels any pending auto-stop because the context is ending now.
                                removeMessages(ON_RELEASE_TIMER);
                                if (eventManager.hasStarted()) {
                                    // Reason code 3 is passed for an explicit end. The
                                    // session-level ends below pass -1 with report mode 0.
                                    eventManager.endContext(msg.arg1, 3);
                                }
                                // After the context ends, events are dropped and the configured
                                // sensors unregistered until the next context starts or onResume()
                                // runs.
                                dropEvents = true;
                                handleSensors(false);
                                break;
                            }
                            case ON_RESUME: {
                                if (Logger.shouldCreateLog(Log.DEBUG)) {
                                    LOG.d("handleMessage", "ON_RESUME");
                                }
                                BrirodexContext current = eventManager.getUnContext();
                                if (current == null) {
                                    if (Logger.shouldCreateLog(Log.INFO)) {
                                        LOG.i(null, "\tonResume()");
                                    }
                                    return;
                                }
                                if (Logger.shouldCreateLog(Log.INFO)) {
                                    LOG.i(null, "\t ContextName = \"" + current.contextName + "\" -> onResume()");
                                }

                                // With a positive track duration, a context older than that
                                // duration stays paused. For example, a duration of 30000 ms and a
                                // context started 45000 ms ago gives diff 45000 > 30000, so the
                                // method returns without resuming.
                                long releaseTimer = config.getContextTrackDuration(current.contextName);
                                if (releaseTimer > 0) {
                                    long diff = System.currentTimeMillis() - current.timestamp;
                                    if (diff > releaseTimer) {
                                        return;
                                    }
                                }
                                dropEvents = false;
                                handleSensors(true);
                                break;
                            }
                            case ON_STOP: {
                                if (Logger.shouldCreateLog(Log.DEBUG)) {
                                    LOG.d("handleMessage", "ON_STOP");
                                }
                                if (Logger.shouldCreateLog(Log.INFO)) {
                                    BrirodexContext current = eventManager.getUnContext();
                                    if (current == null) {
                                        LOG.i(null, "\tonStop()");
                                    } else {
                                        LOG.i(null, "\t ContextName = \"" + current.contextName + "\" -> onStop()");
                                    }
                                }
                                // Events already queued but not yet handled are removed, so
                                // nothing captured just before the stop reaches the event manager.
                                removeMessages(ON_EVENT);
                                dropEvents = true;
                                handleSensors(false);
                                break;
                            }
                            case ON_RELEASE: {
                                // Marked released first, so later calls are dropped; the teardown
                                // goes to the front of the queue, ahead of what the gate flushes.
                                isReleased = true;
                                sendMessageAtFrontOfQueue(obtainMessage(ON_POST_RELEASE));
                                break;
                            }
                            case ON_RELEASE_TIMER: {
                                if (Logger.shouldCreateLog(Log.DEBUG)) {
                                    LOG.d("handleMessage", "ON_RELEASE_TIMER");
                                }
                                // Only pauses collection; the context itself is not ended, unlike
                                // ON_END_CONTEXT.
                                dropEvents = true;
                                handleSensors(false);
                                break;
                            }

                            default: {
                                break;
                            }
                        }

                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception inside a message is logged and swallowed, so the looper keeps
                // running and later messages are still handled.
                LOG.e("handleMessage", e);
            }
        }

        protected void handleSensors(boolean start) {
            // Uses the config's acceptable sensors and does nothing when that list is null or
            // empty.
            SensorType[] sensorType = config.getAcceptableSensors();
            if(sensorType == null || sensorType.length == 0) return;
            if (start) {
                sensorManager.registerSensor(context, sensorType);
            } else {
                sensorManager.unregisterSensor(sensorType);
            }
        }

        protected void handleContext(BrirodexContext brirodexContext, int reportMode) {
            if (brirodexContext == null) return;
            // The first context to start sets startTimestamp, which turns on the event-cap check
            // in checkSessionMaxCap().
            eventManager.newContext(brirodexContext, reportMode);
            if (startTimestamp == 0) {
                startTimestamp = System.currentTimeMillis();
            }
        }

        protected boolean checkError() {
            // Returns true until the event manager has started, so events, ids and metadata sent
            // before that are dropped.
            if (!eventManager.hasStarted()) {
                if (Logger.shouldCreateLog(Log.DEBUG)) {
                    LOG.d("checkError", "Call Brirodex.newContext(...) before capturing events!");
                }
                return true;
            }
            return false;
        }

        protected boolean checkReleased() {
            return isReleased;
        }

        protected boolean checkSessionMaxCap() {
            // There is no cap check before the first context or after the session has ended, so
            // this returns true only on the message where the cap is first reached.
            if (isSessionEnded || startTimestamp <= 0) return false;
            long limit = config.getSessionMaxCapacity();
            // A cap of zero or less means no limit. With a cap of 1000, the first message handled
            // once getEventCount() reaches 1000 ends the context with report mode 0 and reason -1,
            // then ends the session.
            if (limit > 0 && eventManager != null && eventManager.getEventCount() >= limit) {
                if (eventManager.hasStarted()) {
                    eventManager.endContext(0, -1);
                    eventManager.sessionEnd();
                }
                return isSessionEnded = true;
            }
            return false;
        }

        protected void onSessionTimeout() {
            // Skips the end steps if the cap has already ended the session; otherwise the end
            // steps run only when the event manager has started, and the flag is set in either
            // case.
            if (isSessionEnded) {
                return;
            }
            if (eventManager != null && eventManager.hasStarted()) {
                eventManager.endContext(0, -1);
                eventManager.sessionEnd();
            }
            isSessionEnded = true;
        }

        protected int getContextTrackAmount(String cId) {
            // Returns -1 for a path that has never started a counted context, which tells
            // ON_CIRCULAR_CONTEXT to fall back to the configured limit.
            if (contextTrackAmount.containsKey(cId)) return contextTrackAmount.get(cId);
            return -1;
        }

    }

    /**
     * Initializes the manager once and starts HandlerThread with the configured priority.
     *
     * @param context              The Application Context.
     * @param apiKey               Brirodex client API key.
     * @param sessionId            Session id; a random one is generated when null.
     * @param onNetworkReportListener Listener for network reports.
     */
    public void init(OnNetworkReportListener onNetworkReportListener, Context context, String apiKey, String sessionId, BrirodexConfig config) {
        // Holding the lock makes concurrent init() calls start a single thread and handler, and
        // the wasInit check turns every later call into a no-op.
        synchronized (lock) {
            if (wasInit) return;
            if(touchManager != null) {
                touchManager.release();
            }

            this.onNetworkReportListener = onNetworkReportListener;
            this.apiKey = apiKey;
            this.config = config;
            this.context = context;

            final HandlerThread oldThread = this.thread;
            final Handler oldHandler = this.handler;

            // The thread priority is read from the config, so config must be non-null here.
            thread = new HandlerThread("BrirodexManagerThread", this.config.getThreadPriority());
            // Uncaught exceptions on the worker thread are only logged.
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    if (Logger.shouldCreateLog(Log.ERROR)) {
                        LOG.e("start", "Thread = " + t.getName(), e);
                    }
                }
            });
            thread.start();

            // createHandler() lets a subclass supply its own Handler bound to the new looper.
            handler = createHandler(thread.getLooper());

            // Any previous handler's queue is cleared and its thread quit after the new ones
            // exist, so the field never points at a stopped thread.
            if (oldHandler != null) {
                oldHandler.removeCallbacksAndMessages(null);
            }
            if (oldThread != null) {
                oldThread.quit();
            }
            if (Logger.shouldCreateLog(Log.DEBUG)) {
                LOG.d("start", "Starting");
            }
            // A null sessionId is replaced by a random UUID.
            this.sessionId = sessionId == null ? UUID.randomUUID().toString() : sessionId;
            // wasInit is set before ON_INIT is posted, because handleMessage() discards messages
            // while it is false.
            wasInit = true;
            handler.sendEmptyMessage(ON_INIT);
        }
    }

    protected Handler createHandler(Looper looper) {
        return new Handler(looper);
    }

    /**
     * Stops current instance of Brirodex SDK.
     */
    public void release() {
        // The call only posts ON_RELEASE, so teardown happens later on the handler thread and
        // messages posted before it are flushed rather than handled.
        if (shouldDrop()) return;
        handler.sendEmptyMessage(ON_RELEASE);
    }

    /**
     * Sets a listener that's triggered when the session ends.
     * The manager is released before this listener's onEnd() is called.
     */
    public void setSessionEndListener(OnSessionEnd onSessionEnd) {
        if (shouldDrop()) return;
        Message message = new Message();
        message.what = ON_SESSION_END_LISTENER;
        message.obj = onSessionEnd;
        handler.sendMessage(message);
    }

    /**
     * Register or unregister (based on first parameter) Sensors through Android SensorManager.
     * @param register If true sensors will be registered, if false sensors will be unregistered.
     * @param types Use type to determine which sensor have to be registered/unregistered.
     */
    public void handleSensors(boolean register, SensorType... types) {
        // The boolean is encoded in arg1 as 1 or 0, which ON_HANDLE_SENSORS reads back.
        if (shouldDrop()) return;
        Message message = new Message();
        message.what = ON_HANDLE_SENSORS;
        message.obj = types;
        message.arg1 = register ? 1 : 0;
        handler.sendMessage(message);
    }

    /**
     * Starts a new circular context.
     * @see #endContext(int)
     * @param path Context name.
     * @param reportMode How the report of a context still open is handed on, as in ReportManager.onReport.
     */
    public void newCircularContext(String path, int reportMode) {
        // The report mode travels in arg1 and is used to end the open context when the path's
        // start limit is used up.
        if (shouldDrop()) return;
        Message message = new Message();
        message.what = ON_CIRCULAR_CONTEXT;
        message.obj = path;
        message.arg1 = reportMode;
        handler.sendMessage(message);
    }

    /**
     * Ends a context.
     * @param reportMode How the ended context's report is handed on, as in ReportManager.onReport.
     */
    public void endContext(int reportMode) {
        // The report mode travels in arg1 and is handed to the event manager with reason code 3.
        if (shouldDrop()) return;
        Message message = new Message();
        message.what = ON_END_CONTEXT;
        message.arg1 = reportMode;
        handler.sendMessage(message);
    }

    /**
     * Pass Android MotionEvent from Activity.
     * You can use this method in onTouchEvent Activity method.
     * @param event Android MotionEvent from Activity.
     */
    public void dispatchTouchEvent(MotionEvent event) {
        if (event == null) return;
        // dropEvents is checked here on the caller's thread as well, so touches are skipped while
        // collection is paused instead of being posted.
        if (dropEvents || shouldDrop()) return;
        touchManager.dispatchTouchEvent(this, event);
    }

    /**
     * Pass Android KeyEvent from Activity.
     * You can use this method in dispatchKeyEvent Activity method.
     * @param event Android KeyEvent from Activity.
     */
    public void dispatchKeyEvent(KeyEvent event) {
        if (event == null || dropEvents || shouldDrop()) return;
        int action = event.getAction();
        // The raw source bits are mapped through InputDeviceData.getSource() before being stored
        // in the key event.
        int source = InputDeviceData.getSource(event.getSource());
        int deviceId = event.getDeviceId();
        // Only down and up actions become events; any other key action is ignored.
        switch (action) {
            case KeyEvent.ACTION_DOWN:
                onEvent(new KeyUnEvent(EventType.ON_KEY_DOWN, source, deviceId));
                break;
            case KeyEvent.ACTION_UP:
                onEvent(new KeyUnEvent(EventType.ON_KEY_UP, source, deviceId));
                break;
        }
    }

    /**
     * Add custom Brirodex Event object to the track report.
     * @param event Event created by Application Developer.
     */
    public void onEvent(UnEvent event) {
        // A null event is still posted, and ON_EVENT then discards it.
        if (shouldDrop()) return;
        Message message = new Message();
        message.what = ON_EVENT;
        message.obj = event;
        handler.sendMessage(message);
    }

    /**
     * Sets the correlation id for the reports.
     * @param correlationId Correlation id value.
     * maxLength = 64
     */
    public void setCorrelationId(String correlationId) {
        if (shouldDrop()) return;
        Message message = new Message();
        message.what = ON_CORRELATION_ID;
        message.obj = correlationId;
        handler.sendMessage(message);
    }

    /**
     * Sets the user id for the reports.
     * @param userId their value.
     * maxLength = 64
     */
    public void setUserId(String userId) {
        if (shouldDrop()) return;
        Message message = new Message();
        message.what = ON_USER_ID;
        message.obj = userId;
        handler.sendMessage(message);
    }

    /**
     * Adds a key-value "extra" pair to the reports.
     * @param unMetaData key-value pair.
     */
    public void setKeyValue(UnMetaData unMetaData) {
        if (shouldDrop()) return;
        Message message = new Message();
        message.what = ON_KEY_VALUE;
        message.obj = unMetaData;
        handler.sendMessage(message);
    }

    /**
     * Call this when you need to resume context trackers and sensors.
     */
    public void onResume() {
        if (shouldDrop()) return;
        // Whether collection actually resumes is decided on the handler thread from the current
        // context's age and track duration.
        handler.sendEmptyMessage(ON_RESUME);
    }

    /**
     * Call this when you want to stop collecting data temporarily on the last resumed context.
     */
    public void onStop() {
        if (shouldDrop()) return;
        handler.sendEmptyMessage(ON_STOP);
    }

    protected boolean shouldDrop() {
        // True before init() and after release(); every public method checks it before touching
        // the handler.
        return !wasInit || isReleased;
    }
}
