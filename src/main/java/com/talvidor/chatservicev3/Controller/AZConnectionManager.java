/*
 * Works out where the next page of older chat history should come from and triggers that load,
 * from the local database, over a WebSocket, or through a native call. The entry point is
 * loadMoreMsg, which asks getLoadMoreMsgParam for a request range and then dispatches on that
 * result. getLoadMoreMsgParam chooses between a sequence-id window and a create-time window,
 * depending on whether the channel type receives its messages over WebSocket. Whenever no load is
 * started, or the database gives nothing new, a didEndedCall notification is posted so the chat
 * screen can end its pull-to-refresh state.
 */
package com.talvidor.chatservicev3.Controller;

import android.graphics.Point;
import android.util.Pair;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.JniController;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.db.DBManager;
import com.elex.chatservice.net.WebSocketManager;
import com.elex.chatservice.util.LogUtil;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.norvobex.messenger.FileLog;
import org.norvobex.messenger.NotificationCenter;

public class AZConnectionManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AZConnectionManager Instance = null;

    /**
     * The states run from 1 to 5, each one more than the one before it.
     */
    public final static int ConnectionStateConnecting = 1;
    public final static int ConnectionStateWaitingForNetwork = ConnectionStateConnecting + 1;
    public final static int ConnectionStateConnected = ConnectionStateWaitingForNetwork + 1;
    public final static int ConnectionStateConnectingToProxy = ConnectionStateConnected + 1;
    public final static int ConnectionStateUpdating = ConnectionStateConnectingToProxy + 1;




    /**
     * Post-incremented, so the first guid handed out is 1, then 2, and so on.
     */
    private int lastClassGuid = 1;

    public static AZConnectionManager getInstance() {
        AZConnectionManager localInstance = Instance;
        if (localInstance == null) {
            synchronized (AZConnectionManager.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new AZConnectionManager();
                }
            }
        }
        return localInstance;
    }

    public int generateClassGuid() {
        return lastClassGuid++;
    }

    /**
     * Seconds since the epoch, with the millisecond part dropped by integer division.
     */
    public int getCurrentTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }



    /**
     * Always reports Connected (3) and never checks any real connection.
     */
    public int getConnectionState() {
        return ConnectionStateConnected;
    }

    /**
     * Only channel types 0, 1 and 3 with a non-null msgList get a request; every other case
     * returns null, which loadMoreMsg treats as nothing to load.
     */
    private AZLoadMoreMsgParam getLoadMoreMsgParam(ChatChannel channel) {
        if (channel != null && channel.msgList != null && (channel.channelType == 0 || channel.channelType == 1 || channel.channelType == 3)) {
            if (WebSocketManager.isRecieveFromWebSocket(channel.channelType)) {
                return getLoadMoreMsgParamBySeqId(channel);
            } else {
                return getLoadMoreMsgParamByTime(channel);
            }
        }
        return null;
    }


    private AZLoadMoreMsgParam getLoadMoreMsgParamByTime(ChatChannel channel) {
        int viewMinCreatetime = channel.getMinCreateTime();
        // Asks the database for the time span of up to 20 messages older than the oldest one on
        // screen; a null range means there is no older history there.
        Pair<Long, Long> range= DBManager.getInstance().getHistoryTimeRange(channel.getChatTable(), viewMinCreatetime, 20);
        if (range != null) {
            return new AZLoadMoreMsgParam(range.first, range.second, false);
        } else {
            return null;
        }
    }

    /**
     * Builds a window of up to 20 sequence ids just below the oldest one on screen. For example,
     * viewMinSeqId 50 gives the window 30..49, while viewMinSeqId 10 gives 9-20+1 = -10, which is
     * clamped to the window 1..9. A minimum of 1 or less means nothing is older, so the result is
     * null.
     */
    private AZLoadMoreMsgParam getLoadMoreMsgParamBySeqId(ChatChannel channel) {
        AZLoadMoreMsgParam loadMoreMsgParam = null;
        int viewMinSeqId = channel.getMinSeqId();
        if (viewMinSeqId > 1) {
            int desireMaxSeqId = viewMinSeqId - 1;
            int desireMinSeqId;
            if (desireMaxSeqId - 20 + 1 > 1) {
                desireMinSeqId = desireMaxSeqId - 20 + 1;
            } else {
                desireMinSeqId = 1;
            }
            FileLog.d("desireMaxSeqId:" + desireMaxSeqId + ",viewMinSeqId:" + viewMinSeqId);
            // If the newest message of the window is already stored, the whole window is read from
            // the database.
            if (DBManager.getInstance().isMsgExists(channel.getChatTable(), desireMaxSeqId, -1L)) {
                loadMoreMsgParam = new AZLoadMoreMsgParam(desireMinSeqId, desireMaxSeqId, false);
            } else { //db中无改消息 去server兜取
                Point tempRange = new Point(desireMinSeqId, desireMaxSeqId);
                Point msgSeqRange = new Point(channel.serverMinSeqId, channel.serverMaxSeqId);
                // Only the part of the window that the server reports holding can be fetched; with
                // no overlap, the code falls through to the database search below.
                Point r = getIntersection(msgSeqRange, tempRange);
                if (r != null) {
                    // Without WebSocket delivery for this channel, the server request is made by
                    // sequence-id range and passed true here, where the database paths pass false.
                    if (!WebSocketManager.isWebSocketEnabled() || !WebSocketManager.isRecieveFromWebSocket(channel.channelType)) {
                        loadMoreMsgParam = new AZLoadMoreMsgParam(r.x, r.y, true);
                        return loadMoreMsgParam;
                    } else {
                        // Over WebSocket, history is asked for by time, so this looks up the
                        // oldest message on screen (desireMaxSeqId + 1) and uses its createTime as
                        // the upper bound. If that message is not found, the code falls back to
                        // the database search.
                        MsgItem msgItem = DBManager.getInstance().getChatBySequeueId(channel.getChatTable(), desireMaxSeqId + 1);
                        if (msgItem != null) {
                            return new AZLoadMoreMsgParam(0L, msgItem.createTime, true);
                        }
                    }
                }
                // Fallback: any range of up to 20 stored messages below desireMaxSeqId; it can
                // still be null.
                Point dbSeqRange = DBManager.getInstance().getHistorySeqIdRange(channel.getChatTable(), desireMaxSeqId, 20);
                if (dbSeqRange != null) {
                    loadMoreMsgParam = new AZLoadMoreMsgParam(dbSeqRange.x, dbSeqRange.y, false);
                }
            }
        }
        return loadMoreMsgParam;
    }

    /**
     * Each Point is read as a closed range x..y. Of the four sorted endpoints, it takes the
     * smallest and the largest that lie inside both ranges. For example, (1,100) and (30,49) sort
     * to 1,30,49,100, giving (30,49). The ranges (1,10) and (20,30) share no endpoint, so the
     * result is null.
     */
    public static Point getIntersection(Point sec1, Point sec2) {
        int[] fourValue = new int[4];
        fourValue[0] = sec1.x;
        fourValue[1] = sec1.y;
        fourValue[2] = sec2.x;
        fourValue[3] = sec2.y;
        Arrays.sort(fourValue);
        int startValue = -1;
        int endValue = -1;
        for (int i = 0; i < fourValue.length; i++) {
            if (fourValue[i] >= sec1.x && fourValue[i] <= sec1.y && fourValue[i] >= sec2.x && fourValue[i] <= sec2.y) {
                startValue = fourValue[i];
                break;
            }
        }
        for (int i = fourValue.length - 1; i >= 0; i--) {
            if (fourValue[i] >= sec1.x && fourValue[i] <= sec1.y && fourValue[i] >= sec2.x && fourValue[i] <= sec2.y) {
                endValue = fourValue[i];
                break;
            }
        }
        if (startValue != -1 && endValue != -1) {
            return new Point(startValue, endValue);
        } else {
            return null;
        }
    }

    /**
     * Unknown channel types are silently ignored.
     */
    public void loadMoreMsg(int channelType) {
        ChatChannel channel = ChannelManager.getInstance().getChannel(channelType);
        if (channel != null) {
            loadMoreMsg(channel);
        }
    }

    /**
     * Mail always pages by create time from the database, starting below the oldest loaded mail.
     */
    public void loadMoreMail(ChatChannel channel){
        if (channel != null){
            LogUtil.trackPageView("LoadMoreMail");
            ChannelManager.getInstance().loadMoreMsgFromDB(channel, -1, -1, channel.getMinCreateTime(), true);
        }
    }

    public void loadMoreMsg(ChatChannel channel) {
        if (channel != null) {
            AZLoadMoreMsgParam loadMoreMsgParam = getLoadMoreMsgParam(channel);
            if (loadMoreMsgParam != null) {
                // Cleared before any load starts, for both the server and the database paths.
                channel.isLoadingAllNew = false;
                if (loadMoreMsgParam.fetchFromServer) {
                    FileLog.d("从server加载消息");
                    if (WebSocketManager.isWebSocketEnabled() && WebSocketManager.isRecieveFromWebSocket(channel.channelType)) {
                        // Stays empty when no room id applies, for example a type 3 channel with
                        // no force room and an empty channelID.
                        String roomId = "";
                        if(channel.channelType == 0) {
                            roomId = WebSocketManager.getCountryRoomId();
                        }else if(channel.channelType == 1){
                            roomId = WebSocketManager.getAllianceRoomId();
                        }else if(channel.channelType == 3){
                            // Type 3 uses the force room when its id contains "force_", and
                            // otherwise the channel's own id.
                            if(WebSocketManager.getForceRoomId().contains("force_")){
                                roomId = WebSocketManager.getForceRoomId();
                            }else{
                                if (StringUtils.isNotEmpty(channel.channelID)) {
                                    roomId = channel.channelID;
                                }
                            }
                        }

                        // Requests everything from time 0 up to requestMaxTime, the createTime of
                        // the oldest message on screen.
                        WebSocketManager.getInstance().getHistoryMsgs(roomId, 0L, loadMoreMsgParam.requestMaxTime, channel.channelType);
                    } else {
                        // Without WebSocket, the server fetch goes through the native method
                        // getMsgBySeqId with the sequence range. If that option is off, the
                        // refresh is simply ended.
                        if (ChatServiceController.chat_msg_independent) {
                            JniController.getInstance().excuteJNIVoidMethod("getMsgBySeqId",
                                    new Object[]{loadMoreMsgParam.requestMinSeqId, loadMoreMsgParam.requestMaxSeqId, channel.channelType, channel.channelID});
                        } else {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.didEndedCall);
                        }
                    }
                } else { //db
                    FileLog.d("从db加载消息");
                    boolean isNewMsg = false;
                    // The sequence-range path passes a create time but tells the load not to use
                    // time. The time path passes -1 for both sequence bounds and true to page by
                    // create time.
                    if (!loadMoreMsgParam.useTime) {
                        isNewMsg = ChannelManager.getInstance().loadMoreMsgFromDB(channel, loadMoreMsgParam.requestMinSeqId, loadMoreMsgParam.requestMaxSeqId, channel.getMinCreateTime(), false);
                    } else {
                        isNewMsg = ChannelManager.getInstance().loadMoreMsgFromDB(channel, -1, -1, channel.getMinCreateTime(), true);
                    }

                    //如果未加载到新的消息则下拉跟新状态通知聊天界面
                    if (!isNewMsg) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.didEndedCall);
                    }
                }
            } else {
                // No range could be found, so there is nothing to load and only the refresh state
                // is ended.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.didEndedCall);
            }
        }


    }

}
