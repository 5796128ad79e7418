/*
 * Moves SDK commands onto one background HandlerThread as Messages. The inner Handler applies them
 * in arrival order to a FlowDealer. start must run first: the post methods return silently while
 * handler is null, and the other senders use it directly. createInitReport must be handled before
 * other commands, because INIT_REPORT builds the FlowDealer they call. The filtered flow reports
 * to reportManager; in extra test mode a second, unfiltered flow reports to reportManagerTest.
 * release drops pending messages and stops the thread.
 */
package com.brirodex.mobile.sdk.managers;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.brirodex.mobile.sdk.contexts.BrirodexContext;
import com.brirodex.mobile.sdk.engine.FlowDealer;
import com.brirodex.mobile.sdk.engine.features.BeforeEpsilon;
import com.brirodex.mobile.sdk.engine.features.BeforeSampleRate;
import com.brirodex.mobile.sdk.engine.features.FilterEpsilon;
import com.brirodex.mobile.sdk.engine.features.FilterSampleRate;
import com.brirodex.mobile.sdk.engine.features.Flow;
import com.brirodex.mobile.sdk.engine.features.LogicAddEvent;
import com.brirodex.mobile.sdk.engine.features.LogicBoostMode;
import com.brirodex.mobile.sdk.engine.features.LogicUpdateCache;
import com.brirodex.mobile.sdk.engine.features.SessionEventCounter;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.events.UnMetaData;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;
import com.brirodex.mobile.sdk.utils.Logger;
import com.brirodex.mobile.sdk.utils.MetaDataUtils;

public class EventManager {

	/**
	 * Message.what carries the ordinal of one of these constants, and the handler maps it back
	 * with values(), so both sides must use this same enum.
	 */
	public enum Command {
		INIT_REPORT,
		CONTEXT_NEW,
		CONTEXT_END,
		EVENT_ADD,
		CORRELATION_ID,
		USER_ID,
		METADATA_ADD,
		SESSION_END
	}




	protected final ReportManager reportManager;
	protected final ReportManager reportManagerTest;
	protected final BrirodexConfig config;
	protected final String sessionId;
	protected final String apiKey;
	protected final String apiKeyTest;
	/**
	 * The currently open context. CONTEXT_NEW sets it, CONTEXT_END and dispose clear it, and while
	 * it is null a CONTEXT_END only logs a warning.
	 */
	protected BrirodexContext unContext;
	/**
	 * Replaced by createRegularFlow on every INIT_REPORT. EVENT_ADD reads its count only when a
	 * session capacity is configured.
	 */
	protected SessionEventCounter sessionEventCounter;
	protected final OnSessionEnd onSessionEndListener;
	/**
	 * Read by createFlow when INIT_REPORT is handled, so a change made later does not reach flows
	 * already built.
	 */
	public boolean isReplayMode;




	/**
	 * Guards handler and thread in start, release and hasStarted; the send methods read handler
	 * without taking it.
	 */
	protected final Object lock = new Object();
	protected final Logger LOG = new Logger(getClass());
	protected HandlerThread thread;
	protected Handler handler;

	public EventManager(String apiKey, String sessionId,
			ReportManager reportManager, ReportManager reportManagerTest,
			BrirodexConfig config, OnSessionEnd onSessionEndListener)
	{
		this.reportManager = reportManager;
		this.reportManagerTest = reportManagerTest;
		this.apiKey = apiKey;
		this.config = config;
		this.sessionId = sessionId;
		this.onSessionEndListener = onSessionEndListener;

		// With extra test mode the test key is derived from the main one, e.g. "abc" becomes
		// "abc_test"; otherwise it stays null and no test flow is built.
		if (config.getExtraTestMode())
			apiKeyTest = apiKey + "_test";
		else
			apiKeyTest = null;
	}





    public BrirodexContext getUnContext()
    {
        return unContext;
    }


	/**
	 * Drops null IDs and calls made before start. Otherwise the ID is applied on the handler
	 * thread after every command already queued.
	 */
	public void postCorrelationId(String correlationId)
	{
		if (handler == null || correlationId == null)
			return;

		Message msg = new Message();
		msg.what = Command.CORRELATION_ID.ordinal();
		msg.obj = correlationId;
		handler.sendMessage(msg);
	}


	public void postUserId(String userId)
	{
		if (handler == null || userId == null)
			return;

		Message msg = new Message();
		msg.what = Command.USER_ID.ordinal();
		msg.obj = userId;
		handler.sendMessage(msg);
	}


	/**
	 * The UnMetaData object itself is queued, so it is read on the handler thread some time after
	 * this returns.
	 */
	public void postMetaData(UnMetaData data) 
	{
		if (handler == null || data == null)
			return;

		Message msg = new Message();
		msg.what = Command.METADATA_ADD.ordinal();
		msg.obj = data;
		handler.sendMessage(msg);
	}

	public void postEvent(UnEvent event)
	{
		if (handler == null || event == null)
			return;

		Message msg = new Message();
		msg.what = Command.EVENT_ADD.ordinal();
		msg.obj = event;
		handler.sendMessage(msg);
	}

	public void newContext(BrirodexContext context)
	{
		// Uses report mode 0.
		this.newContext(context,0);
	}
	/**
	 * arg1 is always 3 for a new context; the handler reads it as the trigger and arg2 as the
	 * report mode.
	 */
	public void newContext(BrirodexContext context,int reportMode)
	{
		Message msg = new Message();
		msg.what = Command.CONTEXT_NEW.ordinal();
		msg.obj = context;
		msg.arg1 = 3;
		msg.arg2 = reportMode;
		handler.sendMessage(msg);
	}


	public void endContext()
	{
		this.endContext(0,3);
	}
	/**
	 * Unlike newContext, the caller picks the trigger here; the no-argument overload passes
	 * trigger 3 and mode 0.
	 */
	public void endContext(int reportMode,int trigger)
	{
		Message msg = new Message();
		msg.what = Command.CONTEXT_END.ordinal();
		msg.arg1 = trigger;
		msg.arg2 = reportMode;
		handler.sendMessage(msg);
	}


    /**
     * Written on the handler thread in EVENT_ADD and read by getEventCount from any thread. It
     * stays 0 when no session capacity is set, because it is only refreshed in that case.
     */
    protected long sessionEventsCount = 0;

	public boolean hasStarted()
	{
		synchronized (lock)
		{
			return 	(handler != null && thread != null);
		}
	}



	public long getEventCount(){
		return sessionEventsCount;
	}



	/**
	 * Returns at once if already started. getLooper blocks until the new thread has prepared its
	 * Looper, so handler can take messages as soon as start returns. Uncaught exceptions on the
	 * thread are only logged.
	 */
	public void start()
	{
		synchronized (lock)
		{
			if (Logger.shouldCreateLog(Log.DEBUG))
				LOG.d("start","Starting");

			if (handler != null || thread != null)
				return;

			thread = new HandlerThread("EventManagerThread", config.getThreadPriority());
			thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					if (Logger.shouldCreateLog(Log.ERROR))
						LOG.e("start","Thread = " + thread.getName(), ex);
				}
			});
			thread.start();
			handler = new Handler(thread.getLooper(), config);
		}
	}

	public void release()
	{
        synchronized (lock)
        {

			// MetaDataUtils and Logger are released even if the manager was never started.
			MetaDataUtils.release();
			Logger.release();

            if (handler == null || thread == null)
                return;

            // Pending messages are removed before dispose so that no queued command runs against
            // the cleared state; dispose waits for a message the handler thread is handling.
            handler.removeCallbacksAndMessages(null);
            handler.dispose();
            thread.quit();
			handler = null;
			thread = null;

			if (Logger.shouldCreateLog(Log.DEBUG))
				LOG.d("release","done");

        }
	}

	/**
	 * On the handler thread this ends the dealer's session, drops every command still queued, then
	 * calls onSessionEndListener.
	 */
	public void sessionEnd() 
	{
		Message msg = new Message();
		msg.what = Command.SESSION_END.ordinal();
		handler.sendMessage(msg);
	}

	/**
	 * A repeated INIT_REPORT disposes the old dealer and builds new flows. The message carries the
	 * outer sessionId, which the handler keeps in its own field.
	 */
	public void createInitReport() 
	{
		Message msg = new Message();
		msg.what = Command.INIT_REPORT.ordinal();
		msg.obj = sessionId;
		handler.sendMessage(msg);
	}

	/**
	 * Builds the filtered flow and stores its session counter in the outer field, replacing the
	 * previous one. The same features are registered under several numeric keys in the order
	 * listed. The counter is attached to Input only when a session capacity is set, which is the
	 * same condition under which EVENT_ADD reads it.
	 */
	private Flow createRegularFlow()
	{
		Flow main = createFlow("regular", apiKey, false, reportManager);
		sessionEventCounter = main.createSessionEventCounter("SessionEventCounter");
		LogicAddEvent input = main.createAddEventLogic("Input");
		FilterEpsilon epsilon = main.createEpsilonFeature("Epsilon");
		FilterSampleRate enforcer = main.createSampleRateFeature("Enforcer", epsilon, input);
		LogicBoostMode boost = main.createBoostModeLogic("BoostMode", false);
		LogicUpdateCache updateCache = main.createUpdateCacheLogic("UpdateCache");
        BeforeEpsilon beforeEpsilon = main.createBeforeEpsilon("beforeEpsilon");
        BeforeSampleRate beforeSampleRate =  main.createBeforeSampleRate("beforeSampleRate");

		main.addFeature(1, enforcer, boost, epsilon);
		main.addFeature(2, enforcer, boost, epsilon);
		main.addFeature(5, boost,beforeEpsilon, epsilon,beforeSampleRate, enforcer, updateCache, input); //ADD BEFORE FEATURE
		boost.addBoostModeListeners(epsilon, enforcer);
		boost.addFeature(5, input);
		enforcer.addFeature(6, input);
		updateCache.addUpdateCacheLogic(epsilon, enforcer);
		if (config.getSessionMaxCapacity() > 0)
			input.addFeature(5, sessionEventCounter); //ADD AFTER FEATURE
		return main;
	}
	
	/**
	 * Builds the test flow with only boost mode and input. It has no epsilon or sample-rate
	 * features and is created with the unfiltered flag set.
	 */
	private Flow createTestFlow()
	{
		Flow test = createFlow("test", apiKeyTest, true, reportManagerTest);
		LogicBoostMode testBoost = test.createBoostModeLogic("BoostMode-Test", true);
		LogicAddEvent testInput = test.createAddEventLogic("Input-Test");

		test.addFeature(1, testBoost);
		test.addFeature(2, testBoost);
		test.addFeature(5, testBoost, testInput);
		testBoost.addFeature(5, testInput);
		return test;
	}
	
	/**
	 * An overridable factory. Every flow gets the outer sessionId, the config and the isReplayMode
	 * value current at the time of the call.
	 */
	protected Flow createFlow(String sessionType, String apiKey, boolean unfiltered, ReportManager manager)
	{
		return new Flow(sessionType, apiKey, sessionId, manager, config, unfiltered, isReplayMode);
	}
	
	@SuppressWarnings("unused")
	protected class Handler extends android.os.Handler {
		protected FlowDealer flowDealer;
		protected BrirodexConfig config;
		protected String sessionId;


		public Handler(Looper looper, BrirodexConfig config) {
			super(looper);
			this.config = config;
		}

		@Override
		public synchronized void handleMessage(Message msg) {
			int trigger;
			Command cmd = null;
			try {
				// Guards the values() lookup. With 8 commands, what = 8 or -1 is rejected and only
				// 0 to 7 pass.
				if (msg.what < 0 || msg.what >= Command.values().length) 
					throw new RuntimeException("EventManager -> handleMessage() : '" + msg.what + "' Command doesn't exists!");
				cmd = Command.values()[msg.what];
				switch (cmd)
				{
					case INIT_REPORT:
						{
							if (Logger.shouldCreateLog(Log.DEBUG))
								LOG.d("handleMessage",String.valueOf(cmd));

							sessionId = (String) msg.obj;

							// The old dealer is disposed before the new one is built, so no flow
							// from the previous init stays live.
							if (flowDealer != null)
								flowDealer.dispose();

							flowDealer = new FlowDealer();
							flowDealer.setFiltered(createRegularFlow());

							if (config.getExtraTestMode())
							    flowDealer.setUnfiltered(createTestFlow());

						}
						break;
					case CORRELATION_ID:
						{
							String corId = (String) msg.obj;

							if (corId == null) {
								if (Logger.shouldCreateLog(Log.ERROR))
									LOG.e("handleMessage","correlationId is null!");

								break;
							}

							if (Logger.shouldCreateLog(Log.DEBUG))
								LOG.d("handleMessage",String.valueOf(cmd) + " = " + corId);

							flowDealer.setCorrelationID(corId);

						}
						break;
					case USER_ID:
						{
							String userId = (String)msg.obj;

							if (userId == null) 
							{
								if (Logger.shouldCreateLog(Log.ERROR))
									LOG.e("handleMessage","UserId is null!");

								break;
							}

							if (Logger.shouldCreateLog(Log.DEBUG))
								LOG.d("handleMessage",String.valueOf(cmd) + " = " + userId);

							flowDealer.setUserID(userId);

						}
						break;
					case METADATA_ADD:
						{
							UnMetaData data = (UnMetaData) msg.obj;

							if (data == null)
							{
								if (Logger.shouldCreateLog(Log.ERROR))
									LOG.e("handleMessage","MetaData is null!");

								break;
							}

							if (Logger.shouldCreateLog(Log.DEBUG))
								LOG.d("handleMessage",String.valueOf(cmd) + " = " + data);

							flowDealer.addMetaData(data);
							
						}
						break;
					case CONTEXT_NEW:
						{
							// unContext is replaced before the dealer is told, so a following
							// CONTEXT_END ends this context.
							unContext = (BrirodexContext) msg.obj;
							trigger = msg.arg1;
							int reportMode = msg.arg2;

							logContextCommand(cmd, unContext, trigger, reportMode);

							flowDealer.newContext(cmd, unContext, trigger,reportMode);

						}
						break;
					case CONTEXT_END:
						{
							trigger = msg.arg1;
							int reportMode = msg.arg2;

							logContextCommand(cmd, unContext, trigger, reportMode);

							// A second endContext in a row only logs, because the first one
							// already set unContext to null.
							if (unContext == null)
							{
								if (Logger.shouldCreateLog(Log.WARN))
									LOG.w(null,"[!] Unnecessary extra call to End Context.");

								return;
							}

							// The end time is wall-clock millis, while events are stamped with
							// elapsedRealtime. unContext is cleared only after the dealer has
							// ended the context.
							flowDealer.endContext(cmd, System.currentTimeMillis(), trigger,reportMode);
							unContext = null;

						}
						break;


                    case EVENT_ADD:
                        // Events are accepted when the capacity is 0 or less, or when the count is
                        // still below it. For example, with capacity 100 and 100 counted, every
                        // further event is dropped with no log.
                        if( (config.getSessionMaxCapacity() <= 0) || (sessionEventsCount < config.getSessionMaxCapacity()) ) {
                            UnEvent event = (UnEvent) msg.obj;

                            if (event == null) {
                                if (Logger.shouldCreateLog(Log.ERROR))
                                    LOG.e("handleMessage", "Event is null!");

                                break;
                            }
                            flowDealer.addEvent(event, SystemClock.elapsedRealtime());

                            //update current events count
                            if (config.getSessionMaxCapacity() > 0) {
                                // The count is read back from the flow's counter instead of being
                                // incremented here, so it matches what that counter recorded.
                                sessionEventsCount = sessionEventCounter.getEventCounter();
                            }
                        }
						break;
                    case SESSION_END:
						{
							if (Logger.shouldCreateLog(Log.DEBUG))
								LOG.d("handleMessage",String.valueOf(cmd));

							flowDealer.onSessionEnd();
							// Drops commands already queued behind SESSION_END; messages sent
							// after this point are still handled.
							handler.removeCallbacksAndMessages(null);
							onSessionEndListener.onEnd();
						}

                }
            } 
			catch (Exception e) 
            {
				if (Logger.shouldCreateLog(Log.ERROR))
					LOG.e("handleMessage",e);
            }
		}

		/**
		 * Called from release on the caller's thread. sessionEventCounter and unContext are outer
		 * fields, so clearing them here resets the manager; the config cleared is only the
		 * handler's own copy.
		 */
		protected synchronized void dispose()
		{
			if (flowDealer != null)
				flowDealer.dispose();

			flowDealer = null;
			sessionEventCounter = null;
			sessionId = null;
			unContext = null;
			config = null;
		}

		private void logCommand(Command cmd)
		{
			if (!Logger.shouldCreateLog(Log.DEBUG))
				return;

			LOG.d("handleMessage",String.valueOf(cmd));
		}

		private void logContextCommand(Command cmd, BrirodexContext context, int trigger, int reportMode)
		{
			if (!Logger.shouldCreateLog(Log.DEBUG))
				return;

			String name;
			// The name is empty when no context is open, e.g. for a CONTEXT_END that logs the
			// extra-call warning.
			if (context == null)
				name = "";
			else
				name = context.contextName;

			LOG.d("handleMessage",cmd + ", name: '" + name + "', arg: " + reportMode + ", trigger: " + trigger );
		}

	}
}
