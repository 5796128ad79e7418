/*
 * Shows a channel's members in an ExpandableListView grouped under header strings.
 * onFragmentCreate reads showType, channelID and memberList from the arguments and resolves
 * currentChannel. createView then calls prepareListData, which fills the static header list and
 * the header-to-users map, and passes both to CSMemberExpandableListAdapter. With showType 1,
 * headers are rank names from the chat-room member map. With showType 2, channel members other
 * than the owner are grouped by the first letter of their pinyin initials. Tapping a child posts
 * chatForDialogOperate for any user other than the current one.
 */
package org.norvobex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.view.ICocos2dxChatListener;
import com.talvidor.chatservicev3.Adapters.CSMemberExpandableListAdapter;
import com.talvidor.chatservicev3.Controller.AZMessageController;
import com.talvidor.chatservicev3.R;
import com.talvidor.chatservicev3.utils.AZChatUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.commons.lang.StringUtils;
import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.messenger.NotificationCenter;
import org.norvobex.ui.ActionBar.ActionBar;
import org.norvobex.ui.ActionBar.ActionBarMenu;
import org.norvobex.ui.ActionBar.BaseFragment;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.Components.LayoutHelper;

public class GroupMemberActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private ExpandableListView memberExpListView;
    private ActionBarMenu leftMenu;
    private ActionBarMenu menu;
    private CSMemberExpandableListAdapter memberAdapter;
    /**
     * showType stays -1 until onFragmentCreate reads it. A value of 1 also tells the adapter which
     * mode to use.
     */
    private int showType = -1;
    private int memberList = -1;

    /**
     * These collections are static, so every instance shares them, and each prepareListData call
     * replaces them. The adapter keeps the objects that existed when it was built.
     */
    private static List<String> listDataHeader;
    private static HashMap<String,ArrayList<UserInfo>> listDataChild;

    public GroupMemberActivity(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {

        actionBar.setOccupyStatusBar(false);
        actionBar.setAllowOverlayTitle(false);
        // Back closes the fragment. Close forces portrait, then on phones returns to the game
        // activity if a current V2 activity exists. On tablets it casts the parent activity to
        // ICocos2dxChatListener and hides the chat view.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == ActionBarMenu.MENU_VIEW_BACK)
                    finishFragment();
                else if (id == ActionBarMenu.MENU_VIEW_CLOSE){
                    getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (!AndroidUtilities.isTablet()) {
                        Activity curActivity = ChatServiceController.getCurrentV2Activity();
                        if (curActivity != null)
                            ChatServiceController.showGameActivity(curActivity, false);
                    }else{
                        ((ICocos2dxChatListener)getParentActivity()).hideChatView();
                    }
                }
            }
        });

        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundDrawable(Theme.fragment_commonBgDrawable);
        FrameLayout frameLayout = (FrameLayout)fragmentView;

        memberExpListView = new ExpandableListView(context);
        memberExpListView.setVerticalScrollBarEnabled(false);
        // Passing null removes the default expand/collapse arrow from group rows.
        memberExpListView.setGroupIndicator(null);
        // With clipToPadding set, rows are clipped inside the 5dp top and bottom padding.
        memberExpListView.setClipToPadding(true);

        //padding left top right bottom
        memberExpListView.setPadding(0, AndroidUtilities.dp(5f),0,AndroidUtilities.dp(5f));

        // This must run before the adapter is built, which receives these collections, and after
        // onFragmentCreate has set showType and currentChannel.
        prepareListData();
        memberAdapter = new CSMemberExpandableListAdapter(context, this, listDataHeader, listDataChild, showType == 1, memberList);

        memberExpListView.setAdapter(memberAdapter);
        frameLayout.addView(memberExpListView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT, 0, 0, 0, 0));

        // Groups 0 to 4 are expanded. With showType 1, sortRank returns at most five headers.
        for (int i = 0; i < 5; i++) {
            memberExpListView.expandGroup(i);
        }
        memberExpListView.setVisibility(View.VISIBLE);
        memberExpListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // getChild may return null. Nothing is posted if no user is found, if the current
                // user id is empty, or if the tapped user is the current user.
                UserInfo userInfo = (UserInfo) memberAdapter.getChild(groupPosition, childPosition);
                if(userInfo != null && StringUtils.isNotEmpty(UserManager.getInstance().getCurrentUserId())
                        && !userInfo.uid.equals(UserManager.getInstance().getCurrentUserId())) {

                    Bundle bundle = new Bundle();
                    bundle.putString("uid", userInfo.uid);
                    bundle.putString("pic", userInfo.headPic);
                    bundle.putInt("picVer", userInfo.headPicVer);
                    bundle.putInt("showType", 0);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatForDialogOperate, bundle);
                }
                // Returning true in every case marks the click as handled.
                return true;
            }
        });

        frameLayout.addView(actionBar);
        // Runs after the action bar is attached. The title depends on currentChannel, which
        // onFragmentCreate resolved.
        refreshtitle();

        return fragmentView;
    }

    @Override
    public void initActionMenu() {
        leftMenu = actionBar.createLeftMenu();
        leftMenu.clearItems();
        leftMenu.addItem(ActionBarMenu.MENU_VIEW_BACK, R.drawable.ic_free_btnback_v3);

        // The close item is added only when the device is not a tablet.
        menu = actionBar.createMenu();
        menu.clearItems();
        if(!AndroidUtilities.isTablet()) {
            menu.addItem(ActionBarMenu.MENU_VIEW_CLOSE, R.drawable.ic_close_white_v3);
        }
    }

    @Override
    public boolean onFragmentCreate() {
        // Bundle.getInt returns 0 for a missing memberList key; showType falls back to -1 instead.
        showType = arguments.getInt("showType", -1);
        String channelId = arguments.getString("channelID");
        memberList = arguments.getInt("memberList");

        if(channelId != null) {
            // The channel is looked up in AZMessageController first, and ChannelManager is used
            // only if that returns null. Without a channelID, currentChannel is left unchanged.
            currentChannel = AZMessageController.getInstance().getChatChannel(channelId);
            if (currentChannel == null) {
                currentChannel = ChannelManager.getInstance().getChannel(3, channelId);
            }
        }
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This fragment registers no observer, so this body stays empty.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
    }

    /**
     * Returns the rank names in the rank map, ordered from rank 5 down to rank 1. For example, if
     * only the names for ranks 5, 2 and 1 are keys, the result is [r5, r2, r1]. A null map gives
     * an empty list.
     */
    private ArrayList<String> sortRank(){
        ArrayList<String> rankArr = new ArrayList<>();

        HashMap<String, Integer> rankMap = UserManager.getInstance().getRankMap();
        if(rankMap != null){
            Set<String> rankSet = rankMap.keySet();
            String[] tempKeyArr = new String[5];
            tempKeyArr[0] = "";
            tempKeyArr[1] = "";
            tempKeyArr[2] = "";
            tempKeyArr[3] = "";
            tempKeyArr[4] = "";

            // First pass: the name for rank i goes into slot i-1 if the map contains it; otherwise
            // the slot keeps its placeholder.
            for (int i = 5; i > 0; i--) {
                String keyLang = UserManager.getInstance().getRankLang(i);
                if (rankSet.contains(keyLang)) {
                    tempKeyArr[i - 1] = keyLang;
                }
            }
            // Second pass: slots are read from index 4 down to 0, skipping placeholders, which
            // gives the highest rank first.
            for(int i = 5 - 1; i >= 0; i--){
                if(!tempKeyArr[i].equals("")){
                    rankArr.add(tempKeyArr[i]);
                }
            }
        }
        return rankArr;
    }

    /**
     * Starts from fresh collections on every call. Any showType other than 1 or 2 leaves both
     * empty, so the list shows nothing.
     */
    void prepareListData() {
        listDataChild = new HashMap<>();
        listDataHeader = new ArrayList<>();

        if(showType == 1) {
            HashMap<String, ArrayList<UserInfo>> chatRoomMemberMap = UserManager.getInstance().getChatRoomMemberMap();
            if (chatRoomMemberMap != null) {
                listDataHeader = this.sortRank();
                // The child map is UserManager's own map object, assigned here rather than copied.
                // If that map is null, both collections stay empty.
                listDataChild = chatRoomMemberMap;
            }
        }else if(showType == 2){
            // Empty uids and the room owner are skipped. A uid with no cached UserInfo is left out
            // of every group.
            ArrayList<String> memberUids = currentChannel.memberUidArray;
            HashMap<String, Integer> headers = new HashMap<>();
            if(memberUids != null && memberUids.size() > 0){
                for (String uid : memberUids){
                    if(StringUtils.isNotEmpty(uid) && !uid.equals(currentChannel.roomOwner)) {
                        UserInfo user = UserManager.getInstance().getUser(uid);
                        if (user != null) {
                            String headChar;
                            try {
                                // Groups each member by the first pinyin initial of the name,
                                // upper-cased; anything outside A-Z, an empty name or a conversion
                                // failure goes under "#".
                                headChar = AZChatUtilities.getPinYinHeadChar(user.userName);
                                headChar = headChar.isEmpty() ? "#" : headChar.substring(0, 1).toUpperCase();
                                if (!(headChar.charAt(0) >= 'A' && headChar.charAt(0) <= 'Z')) {
                                    headChar = "#";
                                }
                            }catch (BadHanyuPinyinOutputFormatCombination ex){
                                ex.printStackTrace();
                                headChar = "#";
                            }

                            ArrayList<UserInfo> members;
                            // A user who starts a new initial creates that group's list and adds
                            // its header once, so headers are unique and in first-seen order until
                            // the sort below.
                            if(listDataChild.get(headChar) != null) {
                                members = listDataChild.get(headChar);
                                members.add(user);
                            } else {
                                members = new ArrayList<>();
                                members.add(user);
                                headers.put(headChar, members.size());
                                if(listDataHeader != null){
                                    listDataHeader.add(headChar);
                                }
                            }
                            listDataChild.put(headChar, members);
                        }
                    }
                }
            }

            if(listDataHeader != null) {
                // "#" sorts after all letters
                Collections.sort(listDataHeader, new Comparator<String>() {
                    @Override
                    public int compare(String s1, String s2) {
                        if (s1.equals("#"))
                            return 1;
                        else if (s2.equals("#"))
                            return -1;
                        else
                            return s1.compareTo(s2);
                    }
                });
            }
        }
    }

    /**
     * The member count is the full uid array, including the owner and any uncached users. For
     * example, 12 uids pass "12" into the titled lookup. With no channel or no members, the
     * fallback title key is used.
     */
    public void refreshtitle(){
        String roomtitle;
        if(currentChannel != null && currentChannel.memberUidArray != null && currentChannel.memberUidArray.size() > 0) {
            roomtitle = LanguageManager.getLangByKey("170904", "" + currentChannel.memberUidArray.size());
        }else{
            roomtitle = LanguageManager.getLangByKey("87000029");
        }
        actionBar.setTitle(roomtitle);
    }
}
