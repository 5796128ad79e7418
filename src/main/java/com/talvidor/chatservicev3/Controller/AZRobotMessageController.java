/*
 * Sends a list of media paths to one chat channel at a steady pace. onStartRobot stores the list
 * and the channel, starts a fresh sender HandlerThread and fires the first tick. Each tick on
 * mTickerHandler takes the head of the list and hands it to ServiceHandler, which calls
 * AZMessageController.sendMediaMessage on the sender thread; the tick then schedules the next one.
 * When the list is empty, the tick calls onStopRobot, which clears the channel, makes further
 * ticks return early and quits the sender looper.
 */
package com.talvidor.chatservicev3.Controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.elex.chatservice.model.ChatChannel;

import java.util.ArrayList;

public class AZRobotMessageController {
    private static volatile AZRobotMessageController Instance = null;
    private ArrayList<String> mMessageList = null;
    /**
     * Seconds between ticks, combined with whole-second alignment in mTicker.
     */
    private static final long STEP = 2;

    private boolean mTickerStop;
    /**
     * Set by stopTicker so that a pending tick returns without sending; startTicker clears it.
     */
    private boolean mTickerSkip;
    private Handler mTickerHandler;
    private volatile Looper mSenderServiceLooper;
    private volatile ServiceHandler mSenderServiceHandler;
    private ChatChannel curChatChannel = null;

    public AZRobotMessageController() {
        mTickerStop = true;
        mMessageList = new ArrayList<>();
        // new Handler() binds to the Looper of the thread running the constructor, which is the
        // first caller of getInstance, so every tick runs on that thread.
        mTickerHandler = new Handler();
    }

    private Runnable mTicker = new Runnable() {
        public void run() {
            if (mTickerStop || mTickerSkip) {
                return;
            }
            if(mMessageList.size() > 0) {
                String m = mMessageList.remove(0);
                Message msg = mSenderServiceHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("path", m);
                msg.setData(b);
                msg.sendToTarget();

                long time = SystemClock.uptimeMillis();
                // Schedules the tick at the next whole second plus one second. For example, an
                // uptime of 12345 ms gives 12345 + 2000 - 345 = 14000, so the gap between ticks is
                // between 1 and 2 seconds.
                long mCurTime = time + STEP * 1000 - (time % 1000);
                mTickerHandler.postAtTime(mTicker, mCurTime);
            } else {
                onStopRobot();
            }
        }
    };

    public static AZRobotMessageController getInstance() {
        AZRobotMessageController localInstance = Instance;
        if (localInstance == null) {
            synchronized (AZRobotMessageController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new AZRobotMessageController();
                }
            }
        }
        return localInstance;
    }

    public void onStartRobot(ArrayList<String> msg, ChatChannel channel) {
        // The list is kept by reference, not copied, so each tick's remove(0) empties the caller's
        // own list.
        mMessageList = msg;
        curChatChannel = channel;

        // Each start creates a new sender thread, quitting the one of an earlier start; onStopRobot
        // quits its looper when the list runs out.
        if (mSenderServiceLooper != null) {
            mSenderServiceLooper.quitSafely();
        }
        HandlerThread mHandlerThread = new HandlerThread("[sender_service]");
        mHandlerThread.start();

        mSenderServiceLooper = mHandlerThread.getLooper();
        mSenderServiceHandler = new ServiceHandler(mSenderServiceLooper);

        // Drops a tick an earlier start left posted, and forces startTicker to run the first tick
        // immediately on the calling thread.
        mTickerHandler.removeCallbacks(mTicker);
        mTickerStop = true;
        startTicker();
    }

    public void onStopRobot() {
        this.curChatChannel = null;
        // Passing false only sets the skip flag; mTickerStop stays false until the next
        // onStartRobot resets it.
        stopTicker(false);
        mSenderServiceLooper.quit();
    }

    private void startTicker() {
        mTickerSkip = false;
        if (mTickerStop) {
            mTickerStop = false;
            mTicker.run();
        }
    }

    private void stopTicker(boolean isStop) {
        if (isStop && !mTickerStop) {
            mTickerHandler.removeCallbacks(mTicker);
            mTickerStop = true;
        }
        mTickerSkip = true;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String pathFileName = b.getString("path");
            AZMessageController.getInstance().sendMediaMessage(pathFileName, curChatChannel);
        }
    }
}
