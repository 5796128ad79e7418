/*
 * Buffers Report objects on its own background HandlerThread, started in the constructor, and
 * hands them to OnNetworkReportListener in batches. A report's mode decides what happens: 0 sends
 * the whole queue, 1 keeps it queued, and any other value drops it. Once a session end is
 * requested, the manager disposes itself at the next report, or at once if nothing is queued.
 * After that, onReport and onSessionEnd return without effect.
 */
package com.brirodex.mobile.sdk.managers;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.brirodex.mobile.sdk.reports.Report;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;
import com.brirodex.mobile.sdk.utils.Logger;

import java.util.ArrayDeque;
import java.util.Queue;

public class ReportManager {

	public enum Command {

		ON_REPORT,
		SESSION_END
	}

	/**
	 * Keeps onReport and onSessionEnd from sending while readyToDispose nulls handler and thread.
	 */
	private final Object lock = new Object();
	private Logger LOG = new Logger(getClass());

	private ReportHandler handler;
	private OnNetworkReportListener onNetworkReportListener;
	private HandlerThread thread;
	private BrirodexConfig config;

	public ReportManager(OnNetworkReportListener onNetworkReportListener, BrirodexConfig config)
	{
		this.onNetworkReportListener = onNetworkReportListener;
		this.config = config;

		thread = new HandlerThread("ReportManagerThread", Process.THREAD_PRIORITY_BACKGROUND);
		thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				if (Logger.shouldCreateLog(Log.ERROR))
					LOG.e("ReportManager","Thread = " + thread.getName(), ex);
			}
		});
		thread.start();
		this.handler = new ReportHandler(thread.getLooper());
	}



	public void onReport(Report report, int reportMode)
	{
		synchronized (lock)
		{
			if (Logger.shouldCreateLog(Log.DEBUG) && LOG != null)
				LOG.d("onReport","Report type: " + report.getClass().getSimpleName() + " received.");

			if (handler == null)
				return;

			Message msg = new Message();
			msg.what = Command.ON_REPORT.ordinal();
			msg.obj = report;
			msg.arg2 = reportMode;
			handler.sendMessage(msg);
		}
	}

	public void onSessionEnd() 
	{
		synchronized (lock)
		{
			if (Logger.shouldCreateLog(Log.DEBUG) && LOG != null)
				LOG.d("onReport","requesting to onSessionEnd");

			if (handler == null)
				return;

			Message msg = new Message();
			msg.what = Command.SESSION_END.ordinal();
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the report thread from handleMessage. removeCallbacksAndMessages drops report
	 * messages not yet handled, so reports sent after the session end but not yet processed are
	 * lost.
	 */
	private void readyToDispose()
	{
		synchronized (lock)
		{
			onNetworkReportListener = null;
			config = null;

			if (handler == null || thread == null)
				return;

			handler.removeCallbacksAndMessages(null);
			handler.dispose();
			thread.quit();
			handler = null;
			thread = null;

			if (Logger.shouldCreateLog(Log.DEBUG) && LOG != null)
				LOG.d("readyToDispose","done");

			// LOG is nulled last, which is why onReport and onSessionEnd check it before logging.
			LOG = null;
		}
	}

	private class ReportHandler extends Handler {

		/**
		 * Once set by SESSION_END, the next report of any mode ends the manager.
		 */
		private boolean sessionEndRequested = false;
		/**
		 * Reports waiting for a mode-0 flush; it becomes null after dispose, and handleMessage
		 * then ignores every message.
		 */
		private Queue<Report> deque = new ArrayDeque<Report>();

		public ReportHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				if (deque == null)
					return;

				if (msg.what < 0 || msg.what >= Command.values().length)
					throw new RuntimeException("ReportManager -> handleMessage() : '" + msg.what + "' Command doesn't exists!");

				Command cmd = Command.values()[msg.what];

				switch (cmd) {
					case ON_REPORT:
						Report report = (Report) msg.obj;
						deque.add(report);

						// Mode 1 keeps the report queued for a later mode-0 batch.
						if (msg.arg2 == 1) //reportMode
						{
							if (sessionEndRequested) {
								readyToDispose();
							}
							break;
						}

						if( msg.arg2 == 0 )
						{
							// Copies and clears before sending. For example, two mode-1 reports
							// followed by this one arrive as a single array of three, and a
							// throwing listener does not get them again.
							int size = deque.size();
							Report[] reports = new Report[size];
							deque.toArray(reports);
							deque.clear();
							try {
								if (onNetworkReportListener != null)
									onNetworkReportListener.sendReports(reports);

								if (sessionEndRequested) {
									readyToDispose();
								}
							}
							catch (Exception e) {
								if (Logger.shouldCreateLog(Log.ERROR))
									LOG.e("Handler.sendReports_Cached",e);
								// A failed send still ends the manager once the session end was requested.
								if (sessionEndRequested) {
									readyToDispose();
								}
							}
						}
						else
						{
							// Any mode other than 0 or 1 also drops the reports kept by earlier
							// mode-1 calls.
							deque.clear();//discard
							if (sessionEndRequested) {
								readyToDispose();
							}
						}
						break;

					case SESSION_END:
						sessionEndRequested = true;

						// If mode-1 reports are still held, disposal waits for the next report to
						// arrive.
						if( (deque.isEmpty()) ) {
							readyToDispose();
						}
						break;
				}
			}
			catch (Exception e) {
				if (Logger.shouldCreateLog(Log.ERROR))
					LOG.e("Handler.handleMessage",e);
			}
		}


		/**
		 * Called from readyToDispose after pending messages are removed; the null deque makes any
		 * message still handled return at once.
		 */
		public void dispose()
		{
			if (deque != null)
			{
				deque.clear();
			}

			deque = null;
			sessionEndRequested = false;
		}
	}
}
