package com.brirodex.mobile.sdk.engine.features;

import android.util.Log;

import com.brirodex.mobile.sdk.contexts.BrirodexContext;
import com.brirodex.mobile.sdk.engine.listeners.OnBaseListener;
import com.brirodex.mobile.sdk.engine.listeners.OnFeatureListener;
import com.brirodex.mobile.sdk.engine.listeners.OnFlowListener;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.events.UnMetaData;
import com.brirodex.mobile.sdk.managers.EventManager;
import com.brirodex.mobile.sdk.managers.InputDeviceManager;
import com.brirodex.mobile.sdk.managers.ReportManager;
import com.brirodex.mobile.sdk.reports.ContextReport;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;
import com.brirodex.mobile.sdk.utils.Logger;
import com.brirodex.mobile.sdk.utils.MetaDataUtils;

import java.util.List;

/**
 * This class is the entry point for most of the features.
 * This Flow is the top view in the feature tree and one flow
 * that matches to a single {@link BrirodexContext} timeframe only.
 * The stored data will be as well under the private {@link ContextReport}
 */
public class Flow extends OnFlowListener {

    /**
     * Nulled by dispose, so logging after dispose would fail.
     */
    private Logger LOG;
    private ContextReport contextReport;
    private BrirodexContext brirodexContext;
    private long contextBootTimestamp;
    public final String apiKey;
    public final BrirodexConfig config;
    public final String sessionId;
    public final boolean isExtraTest;

    public final boolean isReplayMode;

    protected boolean receivedTouchEvent;
    protected boolean receivedKeyEvents;
    protected boolean receivedSensorsEvents;

    public final ReportManager reportManager;

    /**
     * Creates a Flow with all its essential features.
     */
    public Flow(String name
            , String apiKey
            , String sessionId
            , ReportManager reportManager
            , BrirodexConfig config
            , boolean isExtraTest
            , boolean isReplayMode
    ) {
        super(name);

        this.apiKey = apiKey;
        this.config = config;
        this.sessionId = sessionId;
        this.isExtraTest = isExtraTest;
        this.isReplayMode = isReplayMode;
        this.reportManager = reportManager;
        LOG = new Logger(name + "_" + getClass().getSimpleName());
    }

    /**
     * Called when a new {@link BrirodexContext} is received.
     * Notifies all {@link OnFeatureListener} from this flow, so they can handle the given mode.
     *
     * @param brirodexContext {@link BrirodexContext} assigned to this flow
     * @param trigger         received trigger from the manager
     * @param reportMode      report mode passed to the report manager
     */
    @Override
    public void newContext(EventManager.Command command, BrirodexContext brirodexContext, int trigger, int reportMode) {
        // Stored first because addEvent subtracts it from every live event timestamp.
        this.contextBootTimestamp = brirodexContext.bootTimestamp;

        // notify all {@link OnFeatureListener} that new context arrived
        List<OnFeatureListener> newContextListeners = getFeatureForStage(1);
        if (newContextListeners != null) {
            final int sizeNewContextListeners = newContextListeners.size();
            for (int i = 0; i < sizeNewContextListeners; i++) {
                if (!newContextListeners.get(i).newContext(contextReport)) {
                    break;
                }
            }
        }

        // send the previous report (if there is any) to the manager
        if (contextReport != null) {
            reportManager.onReport(contextReport, reportMode);
        }

        if (contextReport != null && Logger.shouldCreateLog(Log.ERROR)) {
            if (contextReport.correlationId == null || contextReport.correlationId.isEmpty()) {
                LOG.e(null, "[!] ERROR: ContextName = \"" + contextReport.contextName + "\" - CorrelationId wasn't set or is empty!");
            }
        }

        // log data
        if (Logger.shouldCreateLog(Log.INFO)) {
            if (contextReport != null) {
                LOG.i(null, "\t[END CONTEXT] = \"" + contextReport.contextName + "\" - due to Start Context.");
                LOG.i(null, "\u2560\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2563");
            } else {
                LOG.i(null, "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2557");
            }
            LOG.i(null, "\t[START CONTEXT] = \"" + brirodexContext.contextName + "\"");
        }

        // create and assign fields
        this.brirodexContext = brirodexContext;
        // The new report replaces the old one only after the old one has been sent.
        this.contextReport = createContextReport(apiKey
                , brirodexContext.timestamp
                , brirodexContext.bootTimestamp
                , brirodexContext.initTimestamp
                , brirodexContext.initBootTimestamp
                , trigger
        );

        // reset field
        receivedTouchEvent = false;
        receivedKeyEvents = false;
        receivedSensorsEvents = false;

        try {
            // Add input custom devices into report
            InputDeviceManager.putAllInputDeviceData(contextReport.metaData.inputDevices);
        } catch (Exception e) {
            LOG.e("newContext", "Error: At Flow = " + name + " details = " + e.getMessage());
        }
    }

    /**
     * Called when a Context ends.
     *
     * @param endTimestamp trigger reporting timestamp
     * @param trigger      received trigger from the manager
     * @param reportMode   report mode passed to the report manager
     */
    @Override
    public void endContext(EventManager.Command command, long endTimestamp, int trigger, int reportMode) {

        if (contextReport != null) {

            // A different trigger creates a new report built from the current one, so the report
            // that is sent carries the end trigger.
            if (contextReport.trigger != trigger) {
                this.contextReport = new ContextReport(contextReport, trigger);
            }

            // notify all {@link OnFeatureListener} that the context ended
            List<OnFeatureListener> endContextListeners = getFeatureForStage(2);
            if (endContextListeners != null) {
                final int sizeEndContextListeners = endContextListeners.size();
                for (int i = 0; i < sizeEndContextListeners; i++) {
                    if (!endContextListeners.get(i).endContext(contextReport)) {
                        break;
                    }
                }
            }

            if (Logger.shouldCreateLog(Log.ERROR)) {
                if (contextReport.correlationId == null || contextReport.correlationId.isEmpty()) {
                    LOG.e(null, "[!] ERROR: ContextName = \"" + contextReport.contextName + "\" - CorrelationId wasn't set or is empty!");
                }
            }

            if (Logger.shouldCreateLog(Log.INFO)) {
                LOG.i(null, "\t[END CONTEXT] = \"" + contextReport.contextName + "\"");
                LOG.i(null, "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u255d");
            }

            reportManager.onReport(contextReport, reportMode);
        }

        // Cleared in every case, so events arriving later are ignored by addEvent until a new
        // context starts.
        contextReport = null;
        brirodexContext = null;
    }

    /**
     * Sets the given correlation id to the flow's {@link BrirodexContext}
     *
     * @param correlationId {@link String}
     */
    @Override
    public void setCorrelationID(String correlationId) {
        if (contextReport == null) {
            return;
        }

        if (Logger.shouldCreateLog(Log.INFO)) {
            LOG.i(null, "\t ContextName = \"" + contextReport.contextName + "\" -> CorrelationID = \"" + correlationId + "\"");
        }
        // brirodexContext is set together with contextReport, so a non-null report means the
        // context is also present.
        brirodexContext.onCorrelationID(contextReport, correlationId);
    }

    /**
     * Adds the given login id to the flow's {@link BrirodexContext}
     *
     * @param userId {@link String}
     */
    @Override
    public void setUserID(String userId) {
        if (contextReport == null) {
            return;
        }

        if (Logger.shouldCreateLog(Log.INFO)) {
            LOG.i(null, "\t ContextName = \"" + contextReport.contextName + "\" -> UserId = \"" + userId + "\"");
        }
        brirodexContext.onUserID(contextReport, userId);
    }

    /**
     * Adds the given meta data to the flow's {@link BrirodexContext}
     *
     * @param metaData {@link UnMetaData}
     */
    @Override
    public void addMetaData(UnMetaData metaData) {
        if (contextReport == null) {
            return;
        }

        if (Logger.shouldCreateLog(Log.INFO)) {
            LOG.i(null, "\t ContextName = \"" + contextReport.contextName
                    + "\" -> Key/Value = [\"" + metaData.getKey() + "\", \"" + metaData.getValue() + "\"]"
            );
        }

        brirodexContext.onUnMetaData(contextReport, metaData);
    }

    /**
     * Called when a generic input event arrives and passes it through the input stage listeners.
     *
     * @param inputEvent     an input event - {@link UnEvent}
     * @param eventTimestamp trigger input timestamp in milliseconds
     */
    @Override
    public void addEvent(UnEvent inputEvent, long eventTimestamp) {

        // Events outside an active context are dropped.
        if (brirodexContext == null || contextReport == null) {
            return;
        }

        List<OnFeatureListener> binListeners = getFeatureForStage(5);
        if (binListeners == null)
            return;

        /**
         * In replay mode the event keeps its recorded timestamp,
         * otherwise it is made relative to the context boot timestamp.
         */
        if (!isReplayMode) {
            // For example boot 1000 and event 1500 gives a stored timestamp of 500.
            eventTimestamp -= contextBootTimestamp;
            inputEvent.setTimestamp(eventTimestamp);
        }

        UnEvent currBinEvent = inputEvent;
        final int size = binListeners.size();
        for (int i = 0; i < size; i++) {
            // Stage 5 listeners form a chain; each one gets the output of the previous one and a
            // null return stops the chain.
            currBinEvent = binListeners.get(i).addEvent(contextReport, currBinEvent);
            if (currBinEvent == null) {
                return;
            }
        }
    }

    @Override
    public void onSessionEnd() {
        if (reportManager == null) {
            return;
        }
        reportManager.onSessionEnd();
    }

    /**
     * Returns null when no map exists or when the stage has no listeners; callers then skip that
     * stage.
     */
    private List<OnFeatureListener> getFeatureForStage(int stageId) {
        if (featuresMap == null)
            return null;

        return featuresMap.get(stageId);
    }

    /**
     * Use with caution. To get the {@link BrirodexContext}
     * under current active flow.
     *
     * @return the current context or <code>null</code> in case
     * there is no active flow.
     */
    public BrirodexContext getBrirodexContext() {
        return brirodexContext;
    }

    @Override
    public OnBaseListener addFeature(int stage, OnFeatureListener... listeners) {
        return super.addFeature(stage, listeners);
    }

    @Override
    public void dispose() {
        super.dispose();
        LOG = null;
        contextReport = null;
        brirodexContext = null;
        contextBootTimestamp = 0;
    }

    /**
     * Creates a {@link ContextReport} that will further be used by all listeners of this flow
     *
     * @param apiKey        created via console
     * @param timestamp     time when the report got made
     * @param bootTimestamp time from the boot until this operation was made
     */
    private ContextReport createContextReport(String apiKey
            , long timestamp
            , long bootTimestamp
            , long orgInitTimestamp
            , long orgInitBootTimestamp
            , int trigger
    ) {
        return new ContextReport(apiKey
                , MetaDataUtils.generate(config)
                , brirodexContext.contextName
                , sessionId
                , brirodexContext.contextId
                , trigger
                , timestamp
                , bootTimestamp
                , orgInitTimestamp
                , orgInitBootTimestamp
                , config.getLabel()
        );
    }

    public LogicAddEvent createAddEventLogic(String name) {
        return (LogicAddEvent) handle(new LogicAddEvent(name));
    }

    public LogicBoostMode createBoostModeLogic(String name, boolean isBoostActive) {
        return (LogicBoostMode) handle(new LogicBoostMode(name, isBoostActive));
    }

    public FilterEpsilon createEpsilonFeature(String name) {
        return (FilterEpsilon) handle(new FilterEpsilon(name));
    }

    public FilterSampleRate createSampleRateFeature(String name, FilterEpsilon epsilon, LogicAddEvent addEvent) {
        return (FilterSampleRate) handle(new FilterSampleRate(name, epsilon, addEvent));
    }

    public LogicUpdateCache createUpdateCacheLogic(String name) {
        return (LogicUpdateCache) handle(new LogicUpdateCache(name));
    }


    public BeforeEpsilon createBeforeEpsilon(String name) {
        return (BeforeEpsilon) handle(new BeforeEpsilon(name));
    }

    public BeforeSampleRate createBeforeSampleRate(String name) {
        return (BeforeSampleRate) handle(new BeforeSampleRate(name));
    }

    public SessionEventCounter createSessionEventCounter(String name) {
        return (SessionEventCounter) handle(new SessionEventCounter(name));
    }

    /**
     * Every feature created here is bound to this flow, which getFlow relies on for config and
     * context.
     */
    private OnFeatureListener handle(OnFeatureListener feature) {
        feature.setFlow(this);
        return feature;
    }
}
