/*
 * Builds and holds, as one shared instance, the list of chat channels shown as dialogs, and sends
 * sticker, photo and voice messages into channels. loadDialogs reads every channel from
 * ChannelManager, drops those IsGarbageData rejects, names and groups the rest, records the room
 * ids the getters return, sorts pinned-first then newest-first, and fills dialogs and dialogs_dict
 * for getChatChannel. sendSticker goes through the static oldSendTime throttle. Photo and audio
 * work runs on Utilities.stageQueue and posts the final send back to the UI thread.
 * getChatMessageObject caches wrapper objects until clearData or celearMessageObjectDict empties
 * the cache.
 */
package com.talvidor.chatservicev3.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.ServiceInterface;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.ConfigManager;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.model.db.DBManager;
import com.elex.chatservice.net.WebSocketManager;
import com.elex.chatservice.util.LogUtil;
import com.talvidor.chatservicev3.CSApplication;
import com.talvidor.chatservicev3.Model.CSMessageObject;
import com.talvidor.chatservicev3.R;
import com.talvidor.chatservicev3.ui.CSDialogsFragment;
import com.talvidor.chatservicev3.utils.AZConstants;
import com.talvidor.chatservicev3.utils.AZUpload;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.messenger.DispatchQueue;
import org.norvobex.messenger.FileLog;
import org.norvobex.messenger.LocaleController;
import org.norvobex.messenger.MediaController;
import org.norvobex.messenger.Utilities;
import org.norvobex.messenger.query.StickersQuery;
import org.norvobex.tgnet.SerializedData;
import org.norvobex.tgnet.TLRPC;
import android.app.AlertDialog;
import org.norvobex.ui.ActionBar.BaseFragment;

public class AZMessageController {

    /**
     * Volatile is what makes the double-checked locking in getInstance sound: a thread that sees a
     * non-null value also sees a fully constructed object.
     */
    private static volatile AZMessageController Instance = null;
    /**
     * Static, so the throttle is shared by every caller; only sendSticker writes it, and only
     * after isSendIntervalValid has passed.
     */
    private static long oldSendTime = 0;//旧的发消息时间

    /**
     * The local copy reads the volatile field once on the fast path; the second null check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static AZMessageController getInstance() {
        AZMessageController localInstance = Instance;
        if (localInstance == null) {
            synchronized (AZMessageController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new AZMessageController();
                }
            }
        }
        return localInstance;
    }


    /**
     * Empties the group-only, forward, loading-user, printing-type and message-object caches, then
     * removes language chat rooms from the channel map and database. dialogs, dialogs_dict,
     * printingStrings and the recorded room ids are left as they are; loadDialogs rebuilds the
     * first two.
     */
    public void clearData() {
        dialogsGroupsOnly.clear();
        dialogsForward.clear();
        loadingFullUsers.clear();
        printingStringsTypes.clear();
        messageObjectDict.clear();
        clearLanguageChatRoom();
    }


    /**
     * Each mask is a distinct power of two, so several can be OR-ed into one int and tested with a
     * bitwise and.
     */
    public static final int UPDATE_MASK_NAME = 1;//用户名字
    public static final int UPDATE_MASK_AVATAR = 2;//用户头像
    public static final int UPDATE_MASK_STATUS = 4;//用户状态
    public static final int UPDATE_MASK_CHAT_AVATAR = 8;//聊天室头像
    public static final int UPDATE_MASK_CHAT_NAME = 16;//聊天室姓名
    public static final int UPDATE_MASK_CHAT_MEMBERS = 32;
    public static final int UPDATE_MASK_USER_PRINT = 64;//正在输入
    public static final int UPDATE_MASK_USER_PHONE = 128;//手机电话
    public static final int UPDATE_MASK_READ_DIALOG_MESSAGE = 256;//读取DIalog消息未读数
    public static final int UPDATE_MASK_SELECT_DIALOG = 512;//选择Dialog
    public static final int UPDATE_MASK_PHONE = 1024;
    public static final int UPDATE_MASK_NEW_MESSAGE = 2048;//新消息
    public static final int UPDATE_MASK_SEND_STATE = 4096;//发送状态
    public static final int UPDATE_MASK_CHANNEL = 8192;
    public static final int UPDATE_MASK_CHAT_ADMINS = 16384;
    public static final int UPDATE_MASK_MESSAGE_TEXT = 32768;//消息内容
    /**
     * Combines ten masks: 2+4+1+8+16+32+64+128+256+1024 = 1535. SELECT_DIALOG, NEW_MESSAGE,
     * SEND_STATE, CHANNEL, CHAT_ADMINS and MESSAGE_TEXT are not part of it.
     */
    public static final int UPDATE_MASK_ALL = UPDATE_MASK_AVATAR | UPDATE_MASK_STATUS | UPDATE_MASK_NAME | UPDATE_MASK_CHAT_AVATAR | UPDATE_MASK_CHAT_NAME | UPDATE_MASK_CHAT_MEMBERS | UPDATE_MASK_USER_PRINT | UPDATE_MASK_USER_PHONE | UPDATE_MASK_READ_DIALOG_MESSAGE | UPDATE_MASK_PHONE;

    /**
     * The constructor replaces this start value: 18 on tablets, 16 otherwise.
     */
    public int fontSize = 18;

    public HashMap<String, CharSequence> printingStrings = new HashMap<>();//打印内容
    public HashMap<String, Integer> printingStringsTypes = new HashMap<>();//打印Type类型

    /**
     * A single named dispatch queue handed out by getStorageQueue; nothing in this class posts
     * work to it.
     */
    private DispatchQueue storageQueue = new DispatchQueue("storageQueue");//Queue 管理器
    /**
     * Ordered dialog list, fully rebuilt by each loadDialogs call; dialogs_dict maps channelID to
     * the same channels for lookup by getChatChannel.
     */
    public ArrayList<ChatChannel> dialogs = new ArrayList<ChatChannel>();
    public HashMap<String, ChatChannel> dialogs_dict = new HashMap<String, ChatChannel>();
    public ArrayList<ChatChannel> dialogsGroupsOnly = new ArrayList<ChatChannel>();//群组窗口
    public ArrayList<ChatChannel> dialogsForward = new ArrayList<ChatChannel>();//转发窗口
    public boolean dialogsEndReached;//对话框
    public boolean loadingDialogs;
    private ArrayList<String> loadingFullUsers = new ArrayList<String>();//加载用户
    /**
     * Keyed by the message's sequence id as text or, for channel type 2, by its mail id; both
     * kinds of key share this one map.
     */
    private HashMap<String, CSMessageObject> messageObjectDict = new HashMap<>();//MessageObject Dict
    /**
     * Only stored and returned through setCurChatPosition and getCurChatPosition; nothing else
     * here reads it.
     */
    private int curChatPosition=0;

    /**
     * These limits are defaults only; the constructor overwrites each one from the "mainconfig"
     * preferences, falling back to the same values.
     */
    public int maxRecentStickersCount = 30;//最大最近表情数量
    public int maxFaveStickersCount = 5;//最大收藏表情数量
    public int maxRecentGifsCount = 200;//最大gif图片数组数量
    public int maxGroupCount = 200;//最多协会数（200）
    public int maxBroadcastCount = 100;//最大广播数量
    public int maxMegagroupCount = 10000;//超级群组最大数量
    public String linkPrefix = "t.me";//链接前缀
    public boolean allowBigEmoji;//允许大表情
    public boolean useSystemEmoji;//使用系统表情

    /**
     * Each id is the channelID of the last matching channel loadDialogs met; it stays empty until
     * one is found and is not reset by loadDialogs or clearData.
     */
    private String chatAlliancesId = "";//联盟
    private String chatCountrysId = "";//国家
    private String chatWarZoneId = "";//战区

    private String chatForceId = "";//兵种

    /**
     * Filled only in the constructor, from the serialized preference value; isFeatureEnabled reads
     * it.
     */
    private ArrayList<TLRPC.TL_disabledFeature> disabledFeatures = new ArrayList<>();

    private String currentChannelID;//当前channelID

    /**
     * Runs once, from getInstance, and needs CSApplication.applicationContext to be set already.
     */
    public AZMessageController() {

        SharedPreferences preferences = CSApplication.applicationContext.getSharedPreferences("Notifications", Context.MODE_PRIVATE);
        preferences = CSApplication.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE);
        maxGroupCount = preferences.getInt("maxGroupCount", 200);
        maxMegagroupCount = preferences.getInt("maxMegagroupCount", 10000);
        maxRecentGifsCount = preferences.getInt("maxRecentGifsCount", 200);
        maxRecentStickersCount = preferences.getInt("maxRecentStickersCount", 30);
        maxFaveStickersCount = preferences.getInt("maxFaveStickersCount", 5);
        linkPrefix = preferences.getString("linkPrefix", "t.me");
        allowBigEmoji = preferences.getBoolean("allowBigEmoji", false);
        useSystemEmoji = preferences.getBoolean("useSystemEmoji", true);
        fontSize = AndroidUtilities.isTablet() ? 18 : 16;
        // The stored value is Base64 text of serialized data: a 32-bit count, then that many
        // entries, each read by TLdeserialize after its own 32-bit constructor id. Entries lacking
        // feature or description are skipped. Any exception is logged, and the list keeps the
        // entries added before the failure.
        String disableFeaturesString = preferences.getString("disabledFeatures", null);
        if (disableFeaturesString != null && disableFeaturesString.length() != 0) {
            try {
                byte[] bytes = Base64.decode(disableFeaturesString, Base64.DEFAULT);
                if (bytes != null) {
                    SerializedData data = new SerializedData(bytes);
                    int count = data.readInt32(false);
                    for (int a = 0; a < count; a++) {
                        TLRPC.TL_disabledFeature feature = TLRPC.TL_disabledFeature.TLdeserialize(data, data.readInt32(false), false);
                        if (feature != null && feature.feature != null && feature.description != null) {
                            disabledFeatures.add(feature);
                        }
                    }
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
    }

    /**
     * Returns false and shows a short toast when fewer than ConfigManager.sendInterval
     * milliseconds have passed since oldSendTime. For example, if the interval were 1000 and the
     * last send was at 5000, a send at 5600 gives 600 < 1000 and is refused, while one at 6000
     * passes. It never updates oldSendTime itself, and the toast is skipped when there is no
     * current activity.
     */
    private static boolean isSendIntervalValid() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - oldSendTime < ConfigManager.sendInterval) {
            Activity activity = ChatServiceController.getCurrentV2Activity();
            if (activity != null) {
                ServiceInterface.safeMakeText(activity, LanguageManager.getLangByKey("105307"), Toast.LENGTH_SHORT);
            }
            return false;
        } else {
            return true;
        }
    }

    public void setCurChatPosition(int curChatPosition) {
        this.curChatPosition = curChatPosition;
    }

    public int getCurChatPosition() {
        return curChatPosition;
    }

    /**
     * Returns true for a null or empty feature, an empty disabled list or a null fragment, so
     * nothing is blocked without a fragment. The first entry whose feature string is equal decides
     * the result: false is returned even when the activity is finishing and the dialog with its
     * description cannot be shown.
     */
    public static boolean isFeatureEnabled(String feature, BaseFragment fragment) {
        if (feature == null || feature.length() == 0 || getInstance().disabledFeatures.isEmpty() || fragment == null) {
            return true;
        }
        for (TLRPC.TL_disabledFeature feature1 : getInstance().disabledFeatures) {
            if (feature1.feature.equals(feature)) {
                Activity activity = fragment.getParentActivity();
                if (activity != null && !activity.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
                    builder.setTitle("Oops!");
                    builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
                    builder.setMessage(feature1.description);
                    fragment.showDialog(builder.create());
                }
                return false;
            }
        }
        return true;
    }


    /**
     * The only check is for a null bundle; any non-null bundle is allowed.
     */
    public static boolean checkCanOpenChat(Bundle bundle, final CSDialogsFragment fragment) {
        if (bundle == null) {
            return false;
        }
        return true;

    }

    public void saveGif(final TLRPC.Document document) {
    }

    /**
     * Builds the content "setId|docId" with Locale.US so the digits stay ASCII. For example, set
     * 12 and document 345 give "12|345", sent as {"stickers":"12|345"}. The alt text comes from
     * the last sticker attribute, or stays empty if there is none. Nothing is sent when either
     * argument is null or the throttle refuses.
     */
    public void sendSticker(TLRPC.Document document, ChatChannel chatChannel) {
        if (document == null || chatChannel == null) {
            return;
        }
        if (isSendIntervalValid()) {
            long setId = StickersQuery.getStickerSetId(document);
            long docId = document.id;
            String content = String.format(Locale.US, "%d|%d", setId, docId);
            String alt = "";
            for (TLRPC.DocumentAttribute attr : document.attributes) {
                if (attr instanceof TLRPC.TL_documentAttributeSticker) {
                    alt = attr.alt;
                }
            }
            sendMediaMessage(alt, content, "stickers", chatChannel);
            oldSendTime = System.currentTimeMillis();
        }
    }

    /**
     * True means skip the channel. A channel is kept only if it is non-null, contains the current
     * user, and has a non-empty channelID and latestId. Types other than 3 need nothing more.
     */
    public boolean IsGarbageData(ChatChannel chatChannel) {
        if (chatChannel != null && chatChannel.containCurrentUser() && !chatChannel.channelID.isEmpty() && chatChannel.latestId!=null && !chatChannel.latestId.isEmpty()) {
            if (chatChannel.channelType == 3) {
                ChatServiceController.getInstance().isTopChatRoom();
                // With language chat on, a language room is kept only once the language chat
                // config is finished, and keeping it also registers it with AZChatRoomController.
                // Any other type 3 room is kept if topChatRoomUid contains "custom"; if not, only
                // rooms whose id contains "warzone_" or "force_" are kept.
                if (ChatServiceController.chat_language_on) {
                    if (AZChatRoomController.getInstance().isLanguageChatRoom(chatChannel)) {
                        //是否准备好了
                        if (ChatServiceController.isLanguageChatConfigFinish()) {
                            AZChatRoomController.getInstance().addChatRoomInfoByXmlId(chatChannel.channelID);
                        } else {
                            return true;
                        }
                    } else if (!ChatServiceController.topChatRoomUid.contains("custom")) {
                        if (!chatChannel.channelID.contains("warzone_") && !chatChannel.channelID.contains("force_")) {
                            return true;
                        }
                    }
                } else if (chatChannel.channelID.contains("live_") || AZChatRoomController.getInstance().isLanguageChatRoom(chatChannel)) {
                    return true;
                } else if (!(chatChannel.channelID.contains("custom") || chatChannel.channelID.equals(WebSocketManager.getWarZoneRoomId()) || chatChannel.channelID.equals(WebSocketManager.getForceRoomId()))) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts an initial message load for every type 2 channel that has not been loaded yet; it
     * does not rebuild the dialog lists.
     */
    public void preloadMoreMsg(){
        ConcurrentHashMap<String, ChatChannel> channelMap = ChannelManager.getInstance().getChannelMapAll();
        for (Map.Entry<String, ChatChannel> chatChannelEntry:channelMap.entrySet()){
            ChatChannel chatChannel=chatChannelEntry.getValue();
            if (chatChannel.channelType==2&&!chatChannel.hasInitLoaded()){
                chatChannel.loadMoreMsg();
            }
        }
    }

    /**
     * Four buckets are filled in one pass over all channels, concatenated, then sorted, so the
     * final order depends only on the pinned flag, latestTime and, for ties, the bucket order.
     */
    public void loadDialogs() {

        FileLog.d("loadDialogs ChatChannel~~");
        dialogs.clear();
        dialogs_dict.clear();

        // Resets the chat room controller before the loop, in which IsGarbageData may call
        // addChatRoomInfoByXmlId again for language rooms.
        AZChatRoomController.getInstance().clearData(false);
        boolean isInAlliance;
        ArrayList<ChatChannel> tmpAlliances = new ArrayList<>();// 联盟聊天室
        ArrayList<ChatChannel> tmpCountrys = new ArrayList<>();// 国家聊天室
        ArrayList<ChatChannel> tmpChatRooms = new ArrayList<>();// 聊天室
        ArrayList<ChatChannel> tmpDirects = new ArrayList<>(); // 个人聊天室

        ConcurrentHashMap<String, ChatChannel> channelMap = ChannelManager.getInstance().getChannelMapAll();
        for (Map.Entry<String, ChatChannel> chatChannelEntry : channelMap.entrySet()) {
            ChatChannel chatChannel = chatChannelEntry.getValue();
            // Only country (0), alliance (1) and room (3) channels that pass IsGarbageData enter
            // this branch.
            if (!IsGarbageData(chatChannel) && (chatChannel.channelType == 0 || chatChannel.channelType == 1 || chatChannel.channelType == 3)) {
                // 处理联盟
                if (chatChannel.channelType == 1) {
                    // 判断当前用户是否在联盟中
                    isInAlliance = false;
                    // With no current user the flag stays false, so the alliance channel is not
                    // listed.
                    if (UserManager.getInstance().getCurrentUser() != null) {
                        if (UserManager.getInstance().getCurrentUser().allianceId.equals("")) {
                            isInAlliance = false;
                        } else {
                            isInAlliance = true;
                        }
                    }
                    if (isInAlliance) {
                        chatChannel.nameText = LanguageManager.getLangByKey("105602");
                        tmpAlliances.add(chatChannel);
                        chatAlliancesId = chatChannel.channelID;
                    }
                }// 处理国家
                else if (chatChannel.channelType == 0) {
                    chatChannel.nameText = LanguageManager.getLangByKey("105300");
                    tmpCountrys.add(chatChannel);
                    chatCountrysId = chatChannel.channelID;
                } else if (chatChannel.channelType == 3) {
                    // War zone and force rooms are dropped completely, with no dictionary entry
                    // and no preload, when their feature flags are off. When the flags are on they
                    // get a localized name. Other type 3 rooms keep their existing nameText.
                    if (chatChannel.channelType == 3 && chatChannel.channelID.contains("warzone_")) {
                        if (ChatServiceController.isWarZoneRoomEnable) {
                            chatChannel.nameText = LanguageManager.getLangByKey("101097");
                            chatWarZoneId = chatChannel.channelID;
                        } else {
                            continue;
                        }
                    } else if (chatChannel.channelType == 3 && chatChannel.channelID.contains("force_")) {
                        if (ChatServiceController.force_chat_enable) {
                            chatChannel.nameText = LanguageManager.getLangByKey("90600955");
                            chatForceId = chatChannel.channelID;
                        } else {
                            continue;
                        }
                    }
                    // A settings value of "1" marks a pinned channel; it is put at the front, and
                    // the later sort also places it first.
                    if (chatChannel.settings != null && chatChannel.settings.equals("1")) {
                        tmpChatRooms.add(0,chatChannel);
                    }else
                        tmpChatRooms.add(chatChannel);
                }
                // Runs for every type 0, 1 or 3 channel that gets here, including an alliance
                // channel left out of tmpAlliances, so dialogs_dict can hold ids that are not in
                // dialogs.
                dialogs_dict.put(chatChannel.channelID, chatChannel);
            } else if (chatChannel.channelType == 2 && !chatChannel.channelID.equals("message") && !(chatChannel.nameText != null && chatChannel.nameText.equals(LanguageManager.getLangByKey("105564")))) {
                // refreshRenderData is tried once to fill an empty name; if it is still empty the
                // channel is skipped and not preloaded.
                if (chatChannel.nameText==null||chatChannel.nameText.isEmpty()){
                    chatChannel.refreshRenderData();
                    if (chatChannel.nameText==null||chatChannel.nameText.isEmpty())
                        continue;
                }

                // Listed only when chat_v2_personal is on and the channel has unread messages or
                // is not flagged isPrepareSendMsg. A channel that fails this test still reaches
                // the preload below.
                if (ChatServiceController.chat_v2_personal && (chatChannel.unreadCount > 0||!chatChannel.isPrepareSendMsg)) {
                    if (chatChannel.settings != null && chatChannel.settings.equals("1")) {
                        tmpDirects.add(0,chatChannel);
                    }else
                        tmpDirects.add(chatChannel);
                    dialogs_dict.put(chatChannel.channelID, chatChannel);
                }
            } else {
                // 其余频道既不显示也不预加载
                continue;
            }

            // Preloads every channel that reached this point, including type 2 channels that were
            // not listed.
            if (!chatChannel.hasInitLoaded()){
                chatChannel.loadMoreMsg();
            }
        }
        // Before sorting, the order is direct, alliance, country, room. Collections.sort is
        // stable, so channels that compare equal keep this order.
        tmpDirects.addAll(tmpAlliances);
        tmpAlliances.clear();
        tmpDirects.addAll(tmpCountrys);
        tmpCountrys.clear();
        tmpDirects.addAll(tmpChatRooms);
        tmpChatRooms.clear();

        // Pinned channels ("1") come before unpinned ones; otherwise newer latestTime comes first.
        // For example, o1 at 100 and o2 at 200 give 200 - 100 = 100 > 0, so o2 sorts ahead.
        Comparator comparator=new Comparator<ChatChannel>() {
            @Override
            public int compare(ChatChannel o1, ChatChannel o2) {
                if (o1.settings != null && o1.settings.equals("1")&&(o2.settings==null || !o2.settings.equals("1")))
                    return -1;
                else if (o2.settings != null && o2.settings.equals("1")&&(o1.settings==null || !o1.settings.equals("1")))
                    return 1;
                else
                    return (int) (o2.latestTime-o1.latestTime);
            }
        };
        Collections.sort(tmpDirects, comparator);
        // 添加
        dialogs.addAll(tmpDirects);
        tmpDirects.clear();

    }

    public void sortDialogs(Object a){

    }



    /**
     * Returns null for a null or empty id or one not in dialogs_dict, so it reflects only the last
     * loadDialogs.
     */
    public ChatChannel getChatChannel(String dialog_id) {
        if (StringUtils.isNotEmpty(dialog_id)) {
            if (dialogs_dict.containsKey(dialog_id)) {
                return dialogs_dict.get(dialog_id);
            }
        }
        return null;
    }

    public void loadFullUser(final UserInfo user, final int classGuid, boolean totalReload) {

    }

    /**
     * Counts entries in the manager's unhandled red packet map that are in the sent state
     * (sendState 1), match channelType and are not finished. When channelType is 1, an entry whose
     * attachmentId splits on "|" into exactly two parts (for example "a|b") and is not a system
     * red packet is removed through the key-set iterator and not counted. A null map gives 0.
     */
    public int getUnHandleRedPacket(int channelType) {
        int nums = 0;
        Map<String, MsgItem> redPackageMap = ChannelManager.getInstance().getUnHandleRedPackageMap();
        if (redPackageMap != null) {
            Iterator<String> iterator = redPackageMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                MsgItem msgItem = redPackageMap.get(key);
                if (msgItem != null) {
                    String[] redPackageInfoArr = msgItem.attachmentId.split("\\|");
                    if (redPackageInfoArr.length == 2) {
                        if (channelType == 1 && !msgItem.isGetSystemRedPackage()) {
                            iterator.remove();
                            continue;
                        }
                    }
                    if (msgItem.sendState == 1
                            && msgItem.channelType == channelType
                            && !msgItem.isRedPackageFinish()) {
                        nums++;
                    }
                }
            }
        }
        return nums;
    }


    /**
     * Clears the chat room controller, then removes every language chat room from the channel map
     * and deletes its table from the database. Removing entries while iterating a
     * ConcurrentHashMap does not throw ConcurrentModificationException.
     */
    private void clearLanguageChatRoom() {
        AZChatRoomController.getInstance().clearData(true);
        ConcurrentHashMap<String, ChatChannel> channelMap = ChannelManager.getInstance().getChannelMapAll();
        for (Map.Entry<String, ChatChannel> chatChannelEntry : channelMap.entrySet()) {
            ChatChannel chatChannel = chatChannelEntry.getValue();
            if (chatChannel != null && AZChatRoomController.getInstance().isLanguageChatRoom(chatChannel)) {
                ChannelManager.getInstance().removeChannelFromMap(chatChannel.getChatTable().getChannelName());
                DBManager.getInstance().deleteChannel(chatChannel.getChatTable());
            }
        }

    }


    /**
     * Plain store; nothing in this class reads currentChannelID except its getter.
     */
    public void setCurrentChannelID(String channelID) {
        this.currentChannelID = channelID;
    }

    public String getCurrentChannelID() {
        return this.currentChannelID;
    }

    /**
     * These getters return the ids recorded by loadDialogs, or an empty string if no such channel
     * has been seen.
     */
    public String getChatAlliancesId() {
        return chatAlliancesId;
    }

    public String getChatCountrysId() {
        return chatCountrysId;
    }

    public String getChatWarZoneId() {
        return chatWarZoneId;
    }

    public String getChatForceId() {
        return chatForceId;
    }

    /**
     * Type 1 selects the force room id; every other value selects the war zone room id.
     */
    public String getChatThirdId(int type) {
        if (type == 1) {
            return chatForceId;
        }
        return chatWarZoneId;
    }

    /**
     * The JSON holds one key, mediaType, mapped to content, or is "{}" when content is empty. Type
     * 3 channels pass the channel to sendMsg; other types call the overload without it. Any
     * exception is logged and the message is not sent.
     */
    private void sendMediaMessage(final String msg, final String content, final String mediaType, final ChatChannel chatChannel) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (StringUtils.isNotEmpty(content)) {
                jsonObject.put(mediaType, content);
            }
            if (chatChannel.channelType == 3) {
                ChatServiceController.sendMsg(msg, false, false, jsonObject.toString(), chatChannel);
            } else {
                ChatServiceController.sendMsg(msg, false, false, jsonObject.toString());
            }
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * Runs on the stage queue. It starts the upload, named by the MD5 of the file name (not of its
     * bytes), then reads the file, saves a copy under imgName and decodes it only to get its size.
     * The UI-thread send is posted without waiting for any callback from AZUpload. A null path, or
     * a null imgName from getFileFullName, sends nothing.
     */
    public void sendMediaMessage(final String pathFileName, final ChatChannel chatChannel) {
        if (pathFileName != null) {
            Utilities.stageQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    String imgName = AZConstants.getFileFullName(pathFileName);
                    if (imgName != null) {
                        String md5Name = Utilities.MD5(imgName);
                        File file = new File(pathFileName);
                        new AZUpload(file, 0).execute(md5Name, pathFileName);
                        int width = 0;
                        int height = 0;
                        byte[] bytes = AZConstants.readFile(file);
                        if (bytes != null) {
                            AZConstants.saveImgFile(ByteBuffer.wrap(bytes), imgName);
                            // 获取bitmap
                            Bitmap btmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            if (btmp != null) {
                                height = btmp.getHeight();
                                width = btmp.getWidth();
                            }
                        }
                        // Content is "name|md5|width|height". Width and height stay 0 when the
                        // file could not be read or decoded.
                        final String content = String.format(Locale.US, "%s|%s|%d|%d", imgName, md5Name, width, height);
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                sendMediaMessage("90800159", content, "photo", chatChannel);
                            }
                        });

                    }
                }
            });
        }
    }

    //多图发布
    public void sendMediaMessage(final ArrayList<String> selectPhotos , final ChatChannel chatChannel) {
        // An empty list does nothing. A single path goes through the one-photo path above, and
        // more are handed to AZRobotMessageController.
        if (!selectPhotos.isEmpty()) {
            if (selectPhotos.size() == 1) {
                String pathFileName = selectPhotos.get(0);
                sendMediaMessage(pathFileName, chatChannel);
            } else {
                // 多图发送
                AZRobotMessageController.getInstance().onStartRobot(selectPhotos, chatChannel);
            }
        }
    }

    // 上传并发送语音消息
    public void uploadAndsendAudioMsg(final File file, final MsgItem msgItem , final ChatChannel chatChannel) {
        // Acts only when chat_audio_on is set and the file exists. The upload uses type 1 with the
        // user id, a millisecond timestamp and a sign. Only on success does the UI thread send
        // msgItem.msg with the uploaded name and the item's duration, delete the local file and
        // clear the auto audio list. On failure it only logs, and the file is kept.
        if (ChatServiceController.chat_audio_on) {
            if (null != file && file.exists()) {
                Utilities.stageQueue.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            UserInfo userInfo = UserManager.getInstance().getUser(UserManager.getInstance().getCurrentUserId());
                            String time = Long.toString(System.currentTimeMillis());
                            String sign = "UPLOAD_SIGN_PLACEHOLDER";
                            new AZUpload(file, 1, new AZUpload.FileUpLoad() {
                                @Override
                                public void fileDidLoaded(final String name, final File localFile, int type) {
                                    LogUtil.printVariables(Log.DEBUG,"chatservice.view","上传音频成功");
                                    AndroidUtilities.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String duration = msgItem.getMediaInfo("duration");
                                            ChatServiceController.sendMsg(msgItem.msg, false, false, msgItem.setAudioMedia(new String[]{
                                                    "audio", "duration"
                                            }, new String[]{name, duration + ""}));

                                            file.delete();
                                            //清空前一条缓存
                                            MediaController.getInstance().clearAutoAudiioList();
                                        }
                                    });
                                }
                                @Override
                                public void fileDidFailedLoad(String location, int state) {
                                    LogUtil.printVariables(Log.DEBUG,"chatservice.view","上传音频失败");
                                }
                            }).execute("100002", userInfo.uid, time, sign);

                        }
                    }
                });
            }
        }
    }

    /**
     * Drops every cached message object, so the next getChatMessageObject call builds new ones
     * from the current MsgItem data.
     */
    public void celearMessageObjectDict() {
        messageObjectDict.clear();
    }

    /**
     * The key is the sequence id when it is above 0, but a type 2 message always uses mailId
     * instead. For example, sequence 42 in channel type 0 gives the key "42", and a second call
     * returns the same cached object even if the MsgItem has changed. An empty key gives a new,
     * uncached object on each call. An exception is logged and null is returned.
     */
    public CSMessageObject getChatMessageObject(MsgItem msgItem) {
        CSMessageObject messageObject = null;
        try {
            String key = "";
            if (msgItem.sequenceId > 0) {
                key = String.valueOf(msgItem.sequenceId);
            }
            if (msgItem.channelType == 2) {
                key = msgItem.mailId;
            }
            if (StringUtils.isNotEmpty(key)) {
                if (!messageObjectDict.containsKey(key)) {
                    messageObject = new CSMessageObject(msgItem, true);
                    messageObjectDict.put(key, messageObject);
                } else {
                    messageObject = messageObjectDict.get(key);
                }
            } else {
                messageObject = new CSMessageObject(msgItem, true);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        return messageObject;
    }
    public static void openByUserName(final String username, final BaseFragment fragment, final int type) {
    }

    /**
     * Returns the queue created with this instance; this class itself posts no work to it.
     */
    public DispatchQueue getStorageQueue(){
        return storageQueue;
    }
}
