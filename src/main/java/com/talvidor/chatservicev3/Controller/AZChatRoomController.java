/*
 * Tracks which multi-language chat rooms the client has joined and how many members each has, and
 * sends join, leave and member-count requests through WebSocketManager. A room is identified by an
 * xmlId, which is a key of the language configuration. Its channel id is the room-id prefix, then
 * "custom_LanguageChatRoom_", then the xmlId, and getXmlIdByChannelId takes back the text after
 * the last underscore. myChatRoomArray holds the joined rooms and myChatRoomCount holds member
 * counts taken from server replies. Both feed getChatRoomIndex, which picks the first room of a
 * language still under its fill limit; init, notifyLeaveChatRoom and getLanguageChatRooms build on
 * that choice, and clearData resets the state.
 */
package com.talvidor.chatservicev3.Controller;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.ServiceInterface;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.net.WebSocketManager;
import com.talvidor.chatservicev3.Model.CSLanguageChatRoomData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.norvobex.messenger.FileLog;

public class AZChatRoomController {
    public static final int CHATROOM_LANGUAGE_MAX_COUNT = 3;//最多加入3个多语言聊天室
    public static final int CHATROOM_MAX_COUNT_ONELANGUATE = 10;//同种语言最多分10档
    private static volatile AZChatRoomController Instance = null;
    /**
     * xmlIds of joined rooms in join order; addChatRoomInfoByXmlId keeps out duplicates and stops
     * adding at CHATROOM_LANGUAGE_MAX_COUNT entries.
     */
    private ArrayList<String> myChatRoomArray = new ArrayList<>();
    /**
     * Member count per xmlId; a missing key counts as 0 in getChatRoomIndex but is shown as 1 by
     * createLanguageData.
     */
    public HashMap<String, Integer> myChatRoomCount = new HashMap<>();

    /**
     * Counts init runs since the last network-error clear; while it is non-zero and a room is
     * joined, init does nothing.
     */
    private int initNum = 0;
    /**
     * Number of rooms scanned per language; init replaces it with the value configured for "en",
     * and that value is then used for every language.
     */
    private int maxCount = CHATROOM_MAX_COUNT_ONELANGUATE;

    /**
     * Double-checked locking on the volatile field makes all threads share a single instance.
     */
    public static AZChatRoomController getInstance() {
        AZChatRoomController localInstance = Instance;
        if (localInstance == null) {
            synchronized (AZChatRoomController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new AZChatRoomController();
                }
            }
        }
        return localInstance;
    }


    public void init(){

        int count = getChatroomCount();

        // Joins only when no room is joined yet or init has not run since the last reset.
        if(count == 0 || initNum == 0){
            maxCount = ChatServiceController.getChatLanguageRoomMaxCount("en");
            String languageType = ChatServiceController.getGameLanguage();
            String channels = "1";
            ArrayList<String> types = ChatServiceController.getChatRoomTypes();
            // If the game language is not a room type, it falls back to "en" room "1" without
            // checking fill; otherwise getChatRoomIndex picks the least-numbered room that still
            // has space.
            int index = types.indexOf(languageType);
            if(index != -1){
                channels = getChatRoomIndex(languageType);
            } else {
                languageType = "en";
            }

            String xmlId = ChatServiceController.getChatRoomXmlId(languageType, channels);

            // An empty xmlId makes loginChatRoom return without sending anything, but initNum is
            // still increased below.
            loginChatRoom(xmlId);

            //加入房间首先查询下成员
            if(ServiceInterface.getServiceDelegate() != null) {
                // Member counts are requested after the join so that later getChatRoomIndex calls
                // see real counts.
                ServiceInterface.getServiceDelegate().loadChatRoomMembers();
            }

            initNum++;
        }
    }


    public void notifyLeaveChatRoom(String language){
        // Quits every joined room whose configured type differs from the type of the room chosen
        // for this language. Example: with en-1 and fr-2 joined and language "en", only fr-2 is
        // quit.
        String channels = getChatRoomIndex(language);
        ArrayList<String> channelIds = new ArrayList<>();
        if(!channels.isEmpty()){
            String type = ChatServiceController.getLanguageJsonObjectByKey(ChatServiceController.getChatRoomXmlId(language, channels), "type");
            for(int i = 0; i < myChatRoomArray.size(); i++){
                String temp_xmlId = myChatRoomArray.get(i);
                String temp_type = ChatServiceController.getLanguageJsonObjectByKey(temp_xmlId, "type");
                if(!type.equals(temp_type)){
                    String channelId = getChatRoomChannelId(temp_xmlId);
                    channelIds.add(channelId);
                }
            }
        } else {
            for (int i = 0; i < myChatRoomArray.size(); i++) {
                String xmlId = myChatRoomArray.get(i);
                String channelId = getChatRoomChannelId(xmlId);
                channelIds.add(channelId);
            }
        }

        leaveChatRoom(channelIds);
    }


    /**
     * Requests counts for rooms 1 to maxCount of every type, joined with "|" and with no separator
     * after the last entry. Example: types [en, fr] and maxCount 2 give
     * id(en,1)|id(en,2)|id(fr,1)|id(fr,2).
     */
    public void loadChatRoomMembers(){
        if (ChatServiceController.chat_language_on){
            String roomIds = "";
            ArrayList<String> types = ChatServiceController.getChatRoomTypes();
            for (int i = 0; i < types.size(); i++) {
                String type = types.get(i);
                for(int j = 0; j < maxCount; j++){
                    String xmlId = ChatServiceController.getChatRoomXmlId(type, String.valueOf(j+1));
                    String roomId = getChatRoomChannelId(xmlId);
                    roomIds += roomId;
                    if(i != types.size() - 1 || j != maxCount - 1){
                        roomIds += "|";
                    }
                }
            }
            WebSocketManager.getInstance().getRoomsMembersCount(roomIds);
        }
    }

    /**
     * Same request, but for each type it only goes up to the room getChatRoomIndex picks, so it
     * covers fewer ids.
     */
    public void updateRoomMembersCount(){
        String roomIds = "";
        ArrayList<String> types = ChatServiceController.getChatRoomTypes();
        for (int i = 0; i < types.size(); i++) {
            String type = types.get(i);
            int index = Integer.parseInt(getChatRoomIndex(type));
            for(int j = 0; j < index; j++){
                String xmlId = ChatServiceController.getChatRoomXmlId(type, String.valueOf(j+1));
                String roomId = getChatRoomChannelId(xmlId);
                roomIds += roomId;
                if(i != types.size() - 1 || j != index - 1){
                    roomIds += "|";
                }
            }
        }
        WebSocketManager.getInstance().getRoomsMembersCount(roomIds);
    }

    /**
     * Stores a single count; a channel id that yields an empty xmlId is ignored.
     */
    public void updateRoomMembersCount(String roomId, int count){
        String xmlId = getXmlIdByChannelId(roomId);
        if(xmlId != null && !xmlId.isEmpty()){
            myChatRoomCount.put(xmlId, count);
        }
    }

    /**
     * Each element needs "roomId" and "count"; a malformed element is logged and skipped while the
     * rest are still stored.
     */
    public void pushChatRoomMembers(JSONArray array){
        if (array != null && array.length() > 0){
            for (int i = 0; i < array.length(); i++){
                try {
                    JSONObject data = array.getJSONObject(i);
                    String roomId = data.getString("roomId");
                    int count = data.getInt("count");
                    if(roomId != null && !roomId.isEmpty()){
                        String xmlId = getXmlIdByChannelId(roomId);
                        myChatRoomCount.put(xmlId, count);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * The limit is maximum_number * proportion / 100 with integer division. Example: 200 and 80
     * give 160, so a room with 160 members is full and the next number is tried. Rooms missing
     * either value are skipped, and "1" is returned when no room qualifies.
     */
    public String getChatRoomIndex(String languageType){
        for(int i = 0; i < maxCount; i++){
            String s = String.valueOf(i + 1);
            String xmlId = ChatServiceController.getChatRoomXmlId(languageType, s);
            int count = 0;
            if(myChatRoomCount.containsKey(xmlId)){
                count = myChatRoomCount.get(xmlId);
            }
            String maximum_number = ChatServiceController.getLanguageJsonObjectByKey(xmlId, "maximum_number");
            String proportion = ChatServiceController.getLanguageJsonObjectByKey(xmlId, "proportion");

            if(!maximum_number.equals("") && !proportion.equals("")){
                int maxCount = Integer.parseInt(maximum_number) * Integer.parseInt(proportion) / 100;
                if(count < maxCount){
                    return s;
                }
            }
        }
        return "1";
    }

    /**
     * Sums the stored counts of rooms 1 to maxCount for a type; rooms with no count add nothing.
     */
    private int getChatRoomMaxCountByType(String type){
        int count = 0;

        for(int i = 0; i < maxCount; i++){
            String xmlId = ChatServiceController.getChatRoomXmlId(type, String.valueOf(i+1));
            if(myChatRoomCount.containsKey(xmlId)){
                count += myChatRoomCount.get(xmlId);
            }
        }

        return count;
    }

    /**
     * Sorts types by total members, largest first, so the busiest language is listed first.
     */
    private ArrayList<String> getChatRoomTypes(){
        Comparator c = new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                int o1Count = getChatRoomMaxCountByType(o1);
                int o2Count = getChatRoomMaxCountByType(o2);
                return Integer.compare(o2Count, o1Count);
            }
        };

        ArrayList<String> types = ChatServiceController.getChatRoomTypes();
        Collections.sort(types, c);
        return types;
    }

    /**
     * Maps type to room number for joined rooms; if two joined rooms share a type, the later one
     * in myChatRoomArray wins.
     */
    private HashMap<String, String> getInChatRoom(){
        HashMap<String, String> inChatRoom = new HashMap<>();
        for (int i = 0; i < myChatRoomArray.size(); i++) {
            String xmlId = myChatRoomArray.get(i);
            String type = ChatServiceController.getLanguageJsonObjectByKey(xmlId, "type");
            String index = ChatServiceController.getLanguageJsonObjectByKey(xmlId, "channels");
            inChatRoom.put(type, index);
        }
        return inChatRoom;
    }

    private CSLanguageChatRoomData createLanguageData(String type, String channels){
        String xmlId = ChatServiceController.getChatRoomXmlId(type, channels);
        CSLanguageChatRoomData data = null;
        if(!xmlId.isEmpty()){
            data = new CSLanguageChatRoomData();
            data.id = xmlId;
            data.name = getChatRoomName(xmlId);
            data.isSelect = isSelect(xmlId);
            if(myChatRoomCount.containsKey(xmlId))
                data.count = myChatRoomCount.get(xmlId);
            else
                data.count = 1;
        }

        return data;
    }

    public ArrayList<CSLanguageChatRoomData> getLanguageChatRooms() {

        ArrayList<CSLanguageChatRoomData> keys  = new ArrayList<>();

        HashMap<String, String> myInChatRoom = getInChatRoom();

        //按成员数排序聊天室类型
        ArrayList<String> types = getChatRoomTypes();

        // For each type it lists rooms 1 up to the chosen room, then adds the joined room of that
        // type if its number is higher. Example: chosen index 2 with en-4 joined gives en-1, en-2,
        // en-4.
        for(int i = 0; i < types.size(); i++){
            String type = types.get(i);

            //从1遍历到发现的有效频道
            int index = Integer.parseInt(getChatRoomIndex(type));
            for(int j = 0; j < index; j++){
                CSLanguageChatRoomData data = createLanguageData(type, String.valueOf(j+1));
                if(data != null){
                    keys.add(data);
                }
            }

            //如果正在这个type群里分组大于当前最大的有效频道
            if (myInChatRoom.containsKey(type)) {
                String cIndex = myInChatRoom.get(type);
                if(Integer.parseInt(cIndex) > index){
                    CSLanguageChatRoomData data = createLanguageData(type, cIndex);
                    if(data != null){
                        keys.add(data);
                    }
                }
            }

        }

        return keys;
    }


    //************************操作函数
    public void loginChatRoom(String xmlId) {
        // Only sends the invite; the room enters myChatRoomArray through addChatRoomInfoByXmlId.
        if(xmlId.isEmpty()){
            return;
        }

        String roomId = getChatRoomChannelId(xmlId);
        String roomName = getChatRoomName(xmlId);

        WebSocketManager.getInstance().languageChatRoomInvite(roomId, roomName);
    }

    public void leaveChatRoom(ArrayList<String> channelIdArrary) {
        if (channelIdArrary == null || channelIdArrary.size() == 0) {
            return;
        }

        // Each id is handled by the single-id overload, so null or empty entries are skipped one
        // by one.
        for (int i = 0; i < channelIdArrary.size(); i++) {
            String channelId = channelIdArrary.get(i);
            leaveChatRoom(channelId);
        }
    }

    public void leaveChatRoom(String channelId) {
        if (channelId == null || channelId.isEmpty()) {
            return;
        }
        // Local state is removed before the quit is sent and does not wait for the server's reply.
        String xmlId = getXmlIdByChannelId(channelId);
        removeChatRoomInfoByXmlId(xmlId);
        WebSocketManager.getInstance().chatRoomQuit(channelId);
    }

    /**
     * 是否是多语言聊天室
     */
    public boolean isLanguageChatRoom(ChatChannel channel) {
        // Requires both type value 3 and the marker text that getChatRoomChannelId puts into
        // channel ids.
        if (channel != null && channel.channelType == 3 &&
                channel.channelID.contains("custom_LanguageChatRoom_")) {
            return true;
        }
        return false;
    }

    //*******************辅助函数
    public ArrayList<String> getChatRoomChannelIds() {
        JSONObject obj = ChatServiceController.getLanguageJsonObject();

        ArrayList<String> keys = new ArrayList<>();
        try {
            // Every key of the language configuration is taken as an xmlId.
            Iterator<String> itrtr = obj.keys();
            // If iteration throws, the error is logged and the ids collected so far are returned.
            while (itrtr.hasNext()) {
                String xmlId = itrtr.next();
                String channelId = getChatRoomChannelId(xmlId);
                keys.add(channelId);
            }
        } catch (Exception e) {
            FileLog.e( "Error getChatRoomChannelIds ~ ",e);
        }

        return keys;
    }

    public String getChatRoomName(String xmlId) {
        String channels = ChatServiceController.getLanguageJsonObjectByKey(xmlId, "channels");
        // Builds a display name of the form language-channels from the configuration, such as
        // "en-2".
        return ChatServiceController.getLanguageJsonObjectByKey(xmlId, "language") + "-" + channels;
    }

    public String getChatRoomChannelId(String xmlId) {
        return WebSocketManager.getInstance().getRoomIdPrefix() + "custom_LanguageChatRoom_" + xmlId;
    }

    public String getXmlIdByChannelId(String channelId) {
        String xmlId = "";
        // Example: a channel id ending in "custom_LanguageChatRoom_x1" yields "x1"; this is only
        // correct if the xmlId itself contains no underscore.
        String[] infoArr = channelId.split("_");
        if (infoArr.length > 0) {
            xmlId = infoArr[infoArr.length - 1];
        }
        return xmlId;
    }

    /**
     * Joined rooms are always cleared; after a network error the counts and initNum are cleared
     * too, so the next init joins again.
     */
    public void clearData(boolean isNetError) {
        myChatRoomArray.clear();
        if(isNetError) {
            initNum = 0;
            myChatRoomCount.clear();
        }
    }


    public void addChatRoomInfoByXmlId(String channelId) {
        String xmlId = getXmlIdByChannelId(channelId);
        // Once three rooms are joined, further rooms are silently not recorded.
        if (myChatRoomArray.indexOf(xmlId) == -1 &&
                getChatroomCount() < CHATROOM_LANGUAGE_MAX_COUNT) {
            myChatRoomArray.add(xmlId);
        }
    }

    public void removeChatRoomInfoByXmlId(String xmlId) {
        int index = myChatRoomArray.indexOf(xmlId);
        if (index != -1) {
            myChatRoomArray.remove(index);
        }
    }

    public int getChatroomCount() {
        return myChatRoomArray.size();
    }

    /**
     * Lets createLanguageData mark rooms already joined in the list it returns.
     */
    public boolean isSelect(String xmlId) {
        return myChatRoomArray.indexOf(xmlId) != -1;
    }
}
