/*
 * Shows a chat room's members, except its owner, in an expandable list grouped by the upper-case
 * pinyin initial of each name, and lets the user pick members to remove. onFragmentCreate resolves
 * the channel from the arguments, asks the native side for alliance members, resets the selection
 * lists and subscribes to two notifications. createView then builds the action bar, an optional
 * confirm button and the list. The adapter reports picks through onSelectionChanged, which keeps
 * the added and removed uid lists on this fragment, and the confirm button hands the removals to
 * the room manager confirmation dialog. The grouping data sits in static fields, so every instance
 * shares it and each createView rebuilds it.
 */
package com.talvidor.chatservicev3.ui.Room;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.JniController;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.util.LogUtil;
import com.elex.chatservice.util.ResUtil;
import com.elex.chatservice.view.ICocos2dxChatListener;
import com.talvidor.chatservicev3.Adapters.CSMemberExpandableListAdapter;
import com.talvidor.chatservicev3.Controller.AZMenuController;
import com.talvidor.chatservicev3.Controller.AZMessageController;
import com.talvidor.chatservicev3.R;
import com.talvidor.chatservicev3.utils.AZChatUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.commons.lang.StringUtils;
import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.messenger.NotificationCenter;
import org.norvobex.ui.ActionBar.ActionBar;
import org.norvobex.ui.ActionBar.ActionBarMenu;
import org.norvobex.ui.ActionBar.BaseFragment;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.Cells.ShadowSectionCell;
import org.norvobex.ui.Components.LayoutHelper;

public class CSRoomMemberRemoveFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, CSMemberExpandableListAdapter.MemberSelectDelegate {

    public static String roomName = "";
    /**
     * Display mode passed in the "memberList" argument; when it equals MEMBER_LIST_SHOW the list
     * is view-only and no confirm bar is built.
     */
    public static int memberList = -1;
    public static int index = 0;
    private RelativeLayout fragmentLayout;
    private ExpandableListView expListView;
    /**
     * Static, so the headers and their members are shared by all instances of this fragment and
     * replaced whenever prepareListData runs.
     */
    private static List<String> listDataHeader;
    private static HashMap<String, ArrayList<UserInfo>> listDataChild;
    private CSMemberExpandableListAdapter listAdapter;
    /**
     * Uid lists set by the adapter through onSelectionChanged and recreated empty by
     * resetMemberData.
     */
    public ArrayList<String> memberUidAdded = null;
    public ArrayList<String> memberUidRemoved = null;
    public ArrayList<String> commonMemberUidAdded = null;
    public ArrayList<String> commonMemberUidRemoved = null;
    /**
     * Static and only ever set to a new empty Bundle by saveState.
     */
    private static Bundle instanceState;
    private Context _context;

    public CSRoomMemberRemoveFragment(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // Without a "channelID" argument the fragment runs in create-room mode, and currentChannel
        // stays unset.
        String channelId = arguments.getString("channelID");
        memberList = arguments.getInt("memberList");
        if (channelId != null) {
            // Looks in the message controller's channels first and falls back to ChannelManager
            // only when that yields null.
            currentChannel = AZMessageController.getInstance().getChatChannel(channelId);
            if (currentChannel == null) {
                currentChannel = ChannelManager.getInstance().getChannel(3, channelId);
            }
            ChatServiceController.isCreateChatRoom = false;
        } else {
            ChatServiceController.isCreateChatRoom = true;
        }
        // load alliance
        JniController.getInstance().excuteJNIVoidMethod("getAllianceMember",null);
        resetMemberData();
        // Both observers are removed again in onFragmentDestroy; only clickKickOutAlertView is
        // acted on in didReceivedNotification.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatSearchResultsLoading);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.clickKickOutAlertView);

        return super.onFragmentCreate();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatSearchResultsLoading);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.clickKickOutAlertView);

    }


    public void saveState() {
        instanceState = new Bundle();
    }


    @Override
    public View createView(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater != null) {
            fragmentView = inflater.inflate(ResUtil.getId(context, "layout", "cs__member_selector_fragment_v3"), null, false);
        }
        // Returns null when inflation yields no view. Otherwise the inflated view is replaced by
        // the FrameLayout built in code below.
        if (fragmentView == null) {
            return fragmentView;
        }
        _context = context;
        Theme.createChatResources(context, false);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setOccupyStatusBar(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == ActionBarMenu.MENU_VIEW_BACK) {
                    finishFragment();
                } else if (id == ActionBarMenu.MENU_VIEW_CLOSE) {
                    // Close forces portrait. On phones it returns to the game activity if a
                    // current V2 activity exists; on tablets the parent activity must implement
                    // ICocos2dxChatListener, or the cast throws.
                    getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (!AndroidUtilities.isTablet()) {
                        Activity curActivity = ChatServiceController.getCurrentV2Activity();
                        if (curActivity != null) {
                            ChatServiceController.showGameActivity(curActivity,false);
                        }
                    } else {
                        ((ICocos2dxChatListener) getParentActivity()).hideChatView();
                    }
                }
            }
        });
        actionBar.setTitle(LanguageManager.getLangByKey("105397"));


        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundDrawable(Theme.fragment_commonBgDrawable);
        FrameLayout frameLayout = (FrameLayout) fragmentView;

        // The confirm bar is added only when the list is not in view-only mode.
        if (memberList != CSMemberExpandableListAdapter.MEMBER_LIST_SHOW) {

            FrameLayout bottomLayout = new FrameLayout(context);
            // The button is half of the smaller tablet side, or of the screen width on phones; a
            // 1080 px wide phone gives a 540 px button.
            int minTabletSide = AndroidUtilities.isTablet() ? AndroidUtilities.getMinTabletSide() : AndroidUtilities.displaySize.x;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ((minTabletSide) * 0.5), AndroidUtilities.dp(50), Gravity.CENTER | Gravity.BOTTOM);
            Button confirmButton = new Button(context);
            confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            confirmButton.setTextColor(0xffffffff);
            confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_blue3));
            confirmButton.setText(LanguageManager.getLangByKey("105399"));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a channel, for example in create-room mode, the tap does nothing.
                    if (currentChannel != null) {
                        onConfirm();
                    }


                }
            });

            bottomLayout.addView(confirmButton, params);

            ShadowSectionCell sec1 = new ShadowSectionCell(context);
            bottomLayout.addView(sec1, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));

            // The bar is 55 high, and the list's bottom margin below is also 55 in this mode, so
            // the list ends where the bar begins.
            frameLayout.addView(bottomLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 55, Gravity.BOTTOM|Gravity.LEFT,0,0,0,AndroidUtilities.margin));
       }

        frameLayout.addView(actionBar);

        expListView = new ExpandableListView(context);
        expListView.setVerticalScrollBarEnabled(false);
        expListView.setGroupIndicator(null);
        expListView.setClipToPadding(true);
        expListView.setPadding(0,AndroidUtilities.dp(5), 0,AndroidUtilities.dp(5));

        // Must run before the adapter is built, because the adapter receives the freshly created
        // static header and child collections.
        prepareListData();
        listAdapter = new CSMemberExpandableListAdapter(_context, this, listDataHeader,
                listDataChild,true, memberList);
        expListView.setAdapter(listAdapter);
        frameLayout.addView(expListView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT,
                Gravity.TOP | Gravity.LEFT, 0, 0, 0, memberList == CSMemberExpandableListAdapter.MEMBER_LIST_SHOW ? AndroidUtilities.margin : 55));

        // Expands only the first five groups, or every group when there are fewer.
        for (int x = 0; x < 5 && x < listDataHeader.size(); x++)
            expListView.expandGroup(x);

        expListView.setVisibility(View.VISIBLE);
        // Sets the title and refreshes the list once with the lists that resetMemberData created.
        onSelectionChanged(null, memberUidAdded, memberUidRemoved);
        return fragmentView;
    }

    @Override
    public void initActionMenu() {
        ActionBarMenu leftMenu = actionBar.createLeftMenu();
        leftMenu.clearItems();
        leftMenu.addItem(ActionBarMenu.MENU_VIEW_BACK, R.drawable.ic_free_btnback_v3);

        ActionBarMenu menu = actionBar.createMenu();
        menu.clearItems();
        if (!AndroidUtilities.isTablet()) {
            menu.addItem(ActionBarMenu.MENU_VIEW_CLOSE, R.drawable.ic_close_white_v3);

        }
    }

    /**
     * Refreshes the adapter only while the list exists and is visible; any exception from the
     * refresh is logged and swallowed.
     */
    public void notifyDataSetChanged() {
        boolean isListShown = false;
        if (expListView != null && expListView.getVisibility() == View.VISIBLE) {
            isListShown = true;
        } else {
            isListShown = false;
        }
        try {
            if (listAdapter != null && isListShown) {
                listAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            LogUtil.printException(e);
        }

    }

    private void prepareListData() {
        // Adding child data
        listDataChild = new HashMap<String, ArrayList<UserInfo>>();
        listDataHeader = new ArrayList<String>();
        // currentChannel stays null without a "channelID" argument or when the id resolves to no
        // channel; the list is then empty.
        ArrayList<String> memberUids = currentChannel != null ? currentChannel.memberUidArray : null;
        HashMap<String, Integer> headers = new HashMap<String, Integer>();
        if (memberUids != null && memberUids.size() > 0) {
            for (String uid : memberUids) {
                // Skips empty uids, the room owner and any uid that UserManager cannot resolve to
                // a user.
                if (StringUtils.isNotEmpty(uid) && !uid.equals(currentChannel.roomOwner)) {
                    UserInfo user = UserManager.getInstance().getUser(uid);
                    if (user != null) {

                        String headChar;
                        try {
                            // Headers come from the first letter of the pinyin head chars,
                            // upper-cased. Anything outside A to Z, an empty name or a conversion
                            // failure goes under "#". For example, a name starting with a digit lands in "#".
                            headChar = AZChatUtilities.getPinYinHeadChar(user.userName);
                            headChar = headChar.isEmpty() ? "#" : headChar.substring(0, 1).toUpperCase();
                            if (headChar.charAt(0) < 'A' || headChar.charAt(0) > 'Z') {
                                headChar = "#";
                            }
                        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                            badHanyuPinyinOutputFormatCombination.printStackTrace();
                            headChar = "#";
                        }
                        ArrayList<UserInfo> members = null;
                        // The first user under a new initial creates its group and appends the
                        // initial to the header list, so each header appears once, in order of
                        // first appearance until the sort below.
                        if (listDataChild.get(headChar) != null) {
                            members = listDataChild.get(headChar);
                            members.add(user);

                        } else {
                            members = new ArrayList<UserInfo>();
                            members.add(user);
                            headers.put(headChar, members.size());
                            if (listDataHeader != null)
                                listDataHeader.add(headChar);
                        }
                        listDataChild.put(headChar, members);
                    }

                }
            }
        }

        if (listDataHeader != null)
            Collections.sort(listDataHeader, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    if (o1.equals("#"))
                        return 1;
                    else if (o2.equals("#"))
                        return -1;
                    else
                        return o1.compareTo(o2);
                }
            });
    }


    @Override
    public void onSelectionChanged(HashMap<String,Boolean> selectStateMap, ArrayList<String> memberUidAdded, ArrayList<String> memberUidRemoved) {
        this.memberUidRemoved = memberUidRemoved;
        this.memberUidAdded = memberUidAdded;
        notifyDataSetChanged();
        int selectMemberSize = 0;
        ArrayList<String> memberUidArray = UserManager.getInstance().getSelectMemberUidArr();
        // The count is built only when all five lists exist: selected uids from UserManager plus
        // added minus removed, plus common added minus common removed. With 5, 2, 1, 0 and 0 that
        // is 5 + 2 - 1 + 0 - 0 = 6.
        if (memberUidArray != null && memberUidAdded != null && memberUidRemoved != null && commonMemberUidAdded != null && commonMemberUidRemoved != null) {
            selectMemberSize = memberUidArray.size() + memberUidAdded.size() - memberUidRemoved.size() + commonMemberUidAdded.size() - commonMemberUidRemoved.size();
        }

        actionBar.setTitle(LanguageManager.getLangByKey("105397"));
    }

    /**
     * Walks every group in the static child map and counts users whose isSelected flag is set;
     * with an empty map it returns 0.
     */
    private int getSelectionCount() {
        int result = 0;
        Iterator iter = listDataChild.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            List rank = (List) entry.getValue();
            for (int i = 0; i < rank.size(); i++) {
                UserInfo user = (UserInfo) rank.get(i);
                if (user.isSelected) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Stopping the fragment discards the pending selection by recreating all four uid lists.
     */
    public void onStop() {
        resetMemberData();
    }

    public void resetMemberData() {
        LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.view");
        memberUidAdded = new ArrayList<String>();
        // In create-room mode the current user's uid is pre-added, unless it is the empty string.
        if (ChatServiceController.isCreateChatRoom) {
            if (!UserManager.getInstance().getCurrentUser().uid.equals("")) {
                memberUidAdded.add(UserManager.getInstance().getCurrentUser().uid);
            }
        }

        // The common lists are only ever created empty here; the selection count reads them, but
        // nothing shown fills them.
        memberUidRemoved = new ArrayList<String>();

        commonMemberUidAdded = new ArrayList<String>();
        commonMemberUidRemoved = new ArrayList<String>();
    }

    public boolean handleBackPressed() {
        return false;
    }


    /**
     * Only removals lead anywhere: when memberUidRemoved is empty, nothing happens, even if
     * members were added.
     */
    private void onConfirm() {
        LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.view", "memberUidAdded.size()", memberUidAdded.size(), "commonMemberUidAdded.size()", commonMemberUidAdded.size());

            if (memberUidRemoved.size() > 0) {
                // The prompt text comes from a language key filled with the names built from the
                // removed uids; both uid lists go on to the confirmation dialog.
                String content = LanguageManager.getLangByKey("170914", UserManager.getInstance().createNameStr(memberUidRemoved),"");

                AZMenuController.showChatRoomManagerConfirm(this, content, memberUidAdded, memberUidRemoved, "");
            }

    }

    /**
     * Adds a newline only when the first part is non-empty: ("", "b") gives "b" and ("a", "b")
     * gives "a\nb".
     */
    private String appendStr(String content, String content2) {
        return content + (StringUtils.isNotEmpty(content) ? "\n" : "") + content2;
    }


    @Override
    public void didReceivedNotification(int id, final Object... args) {
        // On a kick-out alert it sets isNeedClose and triggers back on the current V2 activity, if
        // there is one. Other notification ids are ignored.
        if (id == NotificationCenter.clickKickOutAlertView) {
            if(ChatServiceController.getCurrentV2Activity()!=null){
                ChatServiceController.isNeedClose = true;
                ChatServiceController.getCurrentV2Activity().onBackPressed();
            }

        }
    }
}
