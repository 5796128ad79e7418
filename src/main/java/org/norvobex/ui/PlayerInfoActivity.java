/*
 * Shows a settings page for one player or one chat channel: a header cell with that player or the
 * chat room's members, switch rows for auto-translation, push alerts, blocking and
 * no-interruption, and a bottom action button picked by showType. onFragmentCreate reads the
 * arguments and numbers the rows, createView builds the list and the button, and ListAdapter turns
 * each position into a cell by comparing it with those row indices. Switch clicks change the
 * channel, the user, the block list or the controller's switch flags, and channel or user changes
 * are written through DBManager. The blockedUsersDidLoaded and vieNeedRefresh notifications rebind
 * the whole list, and onViewAttachedToWindow reads the switch states again as rows come back on
 * screen.
 */
package org.norvobex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.ServiceInterface;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.TranslateManager;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.model.db.DBManager;
import com.elex.chatservice.view.ICocos2dxChatListener;
import com.talvidor.chatservicev3.Controller.AZMenuController;
import com.talvidor.chatservicev3.Controller.AZMessageController;
import com.talvidor.chatservicev3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.messenger.NotificationCenter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.norvobex.ui.ActionBar.ActionBar;
import org.norvobex.ui.ActionBar.ActionBarMenu;
import org.norvobex.ui.ActionBar.BaseFragment;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.Cells.MultiHeadersCell;
import org.norvobex.ui.Cells.ShadowSectionCell;
import org.norvobex.ui.Cells.TextCheckCell;
import org.norvobex.ui.Cells.TextSettingsCell;
import org.norvobex.ui.Components.LayoutHelper;
import org.norvobex.ui.Components.RecyclerListView;

/**
 * Built from a Bundle holding uid, channelType, channelID, showType, pic and picLevel; showType 1
 * shows chat room members with an alliance button, showType 0 shows one player with a message
 * button.
 */
public class PlayerInfoActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private RecyclerListView listView;
    /**
     * Popup for group members, created lazily in the header click handler; onBackPressed and
     * onFragmentDestroy dismiss it and drop the reference.
     */
    private GroupMemberView groupMemberView;
    private ListAdapter listAdapter;

    /**
     * Number of rows numbered in onFragmentCreate, and the adapter's item count, so it must match
     * the highest assigned row index plus one.
     */
    private int rowCount;

    /**
     * Stays null when UserManager has no entry for the uid, which is why every read of it is
     * null-checked.
     */
    private UserInfo userInfo;
    /**
     * Channel type values; this class compares only CHATROOM, against channelType and in the
     * bundles it posts.
     */
    public static final int  PERSONAL=0;
    public static final int  ALLIANCE=1;
    public static final int  CHATROOM=2;
    /**
     * Row indices are assigned in onFragmentCreate. A row that is not shown stays at -1, so no
     * adapter position can match it. operateSection and bottomButtonRow are never assigned, so
     * they stay -1 and their view types never appear.
     */
    private int playerInfoRow = -1;
    private int playerInfoSection = -1;
    private int autotranslateRow = -1;
    private int alliancePushRow = -1;
    private int personalPushRow = -1;
    private int shieldRow = -1;
    private int noInterruptionRow = -1;
    private int operateSection = -1;
    private int bottomButtonRow = -1;
    private int picLevel;
    /**
     * An empty uid means a channel page: it gets the alliance push row instead of the personal
     * push and shield rows.
     */
    private String msgUserUid;
    private String channelID;
    private int showType;
    private String pic;
    /**
     * Keys "alliancepush" and "personalpush"; a value of 1 means on, while any other value, a
     * missing key or a null map reads as off.
     */
    private HashMap<String, Integer> switchMap;

    /**
     * Message item carrying the viewed player's uid, used for the shown name and as the target of
     * the shield and unshield actions.
     */
    private MsgItem item;
    /**
     * Taken from the arguments with -1 as the default, so a missing value never equals CHATROOM
     * and the message button still opens a chat.
     */
    private int channelType;

    public PlayerInfoActivity(Bundle args) {
        super(args);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private static final String TAG="channel";

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        // Missing string arguments become empty strings and missing ints become -1 or 0, so later
        // checks use isEmpty rather than null tests.
        msgUserUid= arguments.getString("uid","");
        channelType= arguments.getInt("channelType",-1);
        channelID=arguments.getString("channelID","");
        showType=arguments.getInt("showType",0);
        // With no channelID given, the player's uid serves as the channel key for every channel
        // lookup and write on this page.
        if(StringUtils.isEmpty(channelID))
        {
            channelID= msgUserUid;
        }

        userInfo= UserManager.getInstance().getUser(msgUserUid);
        pic= arguments.getString("pic");
        picLevel=arguments.getInt("picLevel",0);


        // The uid is set between initNullField and initUserForSendedMsg, so the second call runs
        // with this player's uid in place.
        item=new MsgItem();
        item.initNullField();
        item.uid= msgUserUid;
        item.initUserForSendedMsg();


        // Each shown row takes the next index. With a uid and no auto-translate row: playerInfoRow
        // 0, playerInfoSection 1, personalPushRow 2, shieldRow 3, noInterruptionRow 4, rowCount 5;
        // with the auto-translate row everything after the section moves down by one.
        rowCount = 0;
        playerInfoRow=rowCount++;
        playerInfoSection = rowCount++;//分割线

        currentChannel= AZMessageController.getInstance().getChatChannel(channelID);
        if (currentChannel!=null) {
            // The auto-translate row needs an existing channel and translation support, and the
            // world flag must agree with the channel: flag set and channelType 0, or flag clear
            // and any other type.
            if (TranslateManager.getInstance().isCanAutoTranslate()) {
                if ((ChatServiceController.autotranslation_world && currentChannel.channelType == 0)
                        || (!ChatServiceController.autotranslation_world && currentChannel.channelType != 0)){
                    autotranslateRow = rowCount++;

                }
            }

        }
        // A player page gets personal push and shield; a channel page gets only alliance push.
        // Both get the no-interruption row last.
        if(StringUtils.isNotEmpty(msgUserUid))
        {
            personalPushRow=rowCount++;
            shieldRow=rowCount++;
        }else{
            alliancePushRow=rowCount++;
        }
        noInterruptionRow=rowCount++;

        // The controller's one map: changeSwitchFlag updates it, so the push rows follow it.
        switchMap= ChatServiceController.getSwitchFlagMap();

        // Paired with the removeObserver calls in onFragmentDestroy; both notifications only
        // trigger notifyDataSetChanged in didReceivedNotification.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.blockedUsersDidLoaded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.vieNeedRefresh);

        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The popup is dismissed before the fragment goes so it does not outlive its parent view.
        if (groupMemberView != null && groupMemberView.isShowing()) {
            groupMemberView.dismiss();
            groupMemberView = null;
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.blockedUsersDidLoaded);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.vieNeedRefresh);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public View createView(Context context) {
        // The title and all labels come from LanguageManager by numeric key.
        actionBar.setTitle(LanguageManager.getLangByKey("105377"));
        actionBar.setOccupyStatusBar(false);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Back only finishes this fragment; close locks portrait and then leaves the chat
                // UI, through showGameActivity on phones or the parent's hideChatView on tablets.
                if (id == ActionBarMenu.MENU_VIEW_BACK) {
                    finishFragment();
                }else if(id==ActionBarMenu.MENU_VIEW_CLOSE){
                    getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (!AndroidUtilities.isTablet()) {
                        Activity curActivity = ChatServiceController.getCurrentV2Activity();
                        if (curActivity != null) {
                            ChatServiceController.showGameActivity(curActivity, false);
                        }

                    } else {
                        ((ICocos2dxChatListener) getParentActivity()).hideChatView();
                    }
                }
            }
        });



        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundDrawable(Theme.fragment_commonBgDrawable);
        FrameLayout frameLayout = (FrameLayout) fragmentView;

        FrameLayout bottomLayout =new FrameLayout(context);


        int bottomButtonW;

        // The button is half the available width: on a phone whose displaySize.x is 1080 it is 540
        // px wide, on a tablet half the shorter side; its height is always 50 dp.
        if (AndroidUtilities.isTablet()) {
            bottomButtonW = (int) ((AndroidUtilities.getMinTabletSide())*0.5);
        }else{
            bottomButtonW = (int)((AndroidUtilities.displaySize.x)*0.5);

        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bottomButtonW, AndroidUtilities.dp(50), Gravity.BOTTOM | Gravity.CENTER);

        // Only showType 1 and 0 add a button; any other value leaves the bottom bar with just its
        // shadow line.
        if(showType==1) {
            Button rightButton=new Button(context);
            rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            rightButton.setTextColor(Color.WHITE);
            rightButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_blue3));
            rightButton.setText(LanguageManager.getLangByKey("105379"));

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the action to the host game with the page's uid; nothing in this
                    // fragment changes.
                    ChatServiceController.doHostAction("openAllianceMainView", msgUserUid, "", "",false);
                }
            });
            bottomLayout.addView(rightButton,lp);


        }else if(showType==0) {

            Button leftButton=new Button(context);
            leftButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_blue3));
            leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            leftButton.setTextColor(Color.WHITE);
            leftButton.setText(LanguageManager.getLangByKey("105381"));
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment is finished first, then, unless the page was opened from a chat
                    // room, the chat with this player is prepared and requested through
                    // sendMsgToUser.
                    finishFragment();
                    if(channelType!= CHATROOM) {
                        Bundle bundle=new Bundle();
                        bundle.putInt("channelType",CHATROOM);
                        bundle.putString("channelID",channelID);
                        ServiceInterface.setMailInfo(channelID, "", item.getName(), 1);
                        ChatChannel  channel= AZMessageController.getInstance().getChatChannel(channelID);
                        // When no channel exists yet for channelID, the generic CHATROOM channel
                        // is used and marked isPrepareSendMsg; if that is missing too, nothing is
                        // posted.
                        if(channel==null)
                        {
                            channel= ChannelManager.getInstance().getChannel(CHATROOM);
                            if(channel==null)
                            {
                                Log.d(TAG, "channel is null");
                                return;
                            }
                            channel.isPrepareSendMsg=true;
                        }
                        // A blank channel name is filled from the current mail's opponent name.
                        if(channel.nameText==null|| channel.nameText.isEmpty())
                            channel.nameText= UserManager.getInstance().getCurrentMail().opponentName;
                        // The channel takes the player's no-interruption value, or 0 when the user
                        // is unknown.
                        channel.interrupt=userInfo!=null?userInfo.interrupt:0;

                        // The bundle carries channelType CHATROOM and the channelID, whatever
                        // channelType this page was opened with.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.sendMsgToUser,bundle);
                    }
                }
            });
            bottomLayout.addView(leftButton,lp);

        }
        if(bottomLayout!=null) {
            ShadowSectionCell cell=new ShadowSectionCell(context);
            bottomLayout.addView(cell,LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        }

        // The 55 dp bottom bar and the list's 55 dp bottom margin match, so the last rows are not
        // hidden behind the button.
        frameLayout.addView(bottomLayout,LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 55f, Gravity.BOTTOM | Gravity.LEFT,0,0,0, AndroidUtilities.margin));
        listView = new RecyclerListView(context);
        listView.setVerticalScrollBarEnabled(false);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT, 0, 0, 0, 55));

        listAdapter = new ListAdapter(context);

        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Only the header row reacts to clicks; switch rows are handled by the check box
                // listeners set in onBindViewHolder.
                if(position==playerInfoRow){
                    if (showType == 1) {
                        boolean showFragment = true;
                        if (showFragment) {
                            Bundle args = new Bundle();
                            args.putInt("showType", showType);
                            args.putString("channelID", channelID);
                            // memberList 1 is passed along with showType and channelID to the
                            // member list screen.
                            args.putInt("memberList",1);
                            presentFragment(new GroupMemberActivity(args));
                        } else
                        {
                            if (groupMemberView == null) {
                                groupMemberView = new GroupMemberView(getParentActivity());
                            }
                            groupMemberView.showAtLocation(parentLayout, Gravity.TOP, 0,0);

                        }
                    } else if (showType == 0){

                        // For a single player the host game shows its player info, given the uid
                        // and the item's name.
                        ChatServiceController.doHostAction("showPlayerInfo",msgUserUid,item.getName(),"",false);
                    }
                }

            }
        });

        // Added last so the FrameLayout draws the action bar above the list.
        frameLayout.addView(actionBar);

        return fragmentView;
    }

    @Override
    public void initActionMenu() {
        // Both menus are cleared before items are added so a rebuilt menu holds no duplicates;
        // close appears only on phones, matching the close branch in createView.
        ActionBarMenu leftMenu = actionBar.createLeftMenu();
        leftMenu.clearItems();
        leftMenu.addItem(ActionBarMenu.MENU_VIEW_BACK, R.drawable.ic_free_btnback_v3);

        ActionBarMenu menu = actionBar.createMenu();
        menu.clearItems();

        if (!AndroidUtilities.isTablet()) {
            menu.addItem(ActionBarMenu.MENU_VIEW_CLOSE,R.drawable.ic_close_white_v3);
        }
    }



    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Either notification rebinds every row, which refreshes the shield, interrupt and push
        // switches.
        if (id == NotificationCenter.blockedUsersDidLoaded || id == NotificationCenter.vieNeedRefresh) {
            listAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public boolean onBackPressed() {
        // While the popup is open, back only closes it and returns false without calling super.
        if (groupMemberView != null && groupMemberView.isShowing()) {
            groupMemberView.dismiss();
            groupMemberView = null;
            return false;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Lets other screens read which layout, member list or single player, this page uses.
     */
    public int getShowType()
    {
        return showType;
    }


    /**
     * Maps positions to view types by comparing them with the row indices, so adding a row means
     * numbering it in onFragmentCreate and listing it in getItemViewType.
     */
    private class ListAdapter extends RecyclerView.Adapter {

        private Context mContext;

        public ListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        /**
         * Switch rows reread their state each time they reattach, so a row scrolled back in shows
         * values changed since it was bound, such as a push flag flipped by the delayed call.
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            int viewType = holder.getItemViewType();

            if (viewType == 1) {
                int position = holder.getAdapterPosition();
                TextSettingsCell textCell = (TextSettingsCell) holder.itemView;
            } else if (viewType == 3) {
                TextCheckCell checkCell = (TextCheckCell) holder.itemView;
                int position = holder.getAdapterPosition();
                if (position ==shieldRow) {
                    // Only the check state is set here; the shield label is set when the row is
                    // bound.
                    checkCell.setChecked(UserManager.getInstance().isInRestrictList(msgUserUid, UserManager.BLOCK_LIST));
                }else if (position == noInterruptionRow) {
                    // A channel page reads the channel's interrupt flag; with showType 0 the
                    // user's flag decides instead, and a missing channel or user reads as off.
                    ChatChannel channel= AZMessageController.getInstance().getChatChannel(channelID);
                    boolean checked=channel!=null&&channel.interrupt==1;
                    if(showType==0) {
                        checked=userInfo!=null&&userInfo.interrupt==1;
                    }
                    checkCell.setChecked(checked);
                }else if (position == alliancePushRow) {
                    // Null map, missing key and any value other than 1 all read as off.
                    boolean checked=switchMap!=null&& switchMap.get("alliancepush")!=null&& switchMap.get("alliancepush")==1;
                    checkCell.setTextAndCheck(LanguageManager.getLangByKey("105390"), checked, false);
                } else if (position == personalPushRow) {
                    boolean checked=switchMap!=null&& switchMap.get("personalpush")!=null&& switchMap.get("personalpush")==1;
                    checkCell.setTextAndCheck(LanguageManager.getLangByKey("105391"), checked, false);
                } else if (position == autotranslateRow) {
                    ChatChannel channel= AZMessageController.getInstance().getChatChannel(channelID);
                    boolean checked=channel!=null&&channel.autoTranslation==1;
                    checkCell.setTextAndCheck(LanguageManager.getLangByKey("105389"), checked, false);
                }
            }
        }
        /**
         * Types 0 and 4 wrap their content; every other type, the header cell included, gets a
         * fixed 40 dp height.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    view = new ShadowSectionCell(mContext);
                    break;
                case 1:
                    view = new TextSettingsCell(mContext);
                    break;
                case 2:
                    view = new MultiHeadersCell(mContext);
                    break;
                case 3:
                    view = new TextCheckCell(mContext);
                    break;
                case  4:
                    view = new FrameLayout(mContext);
                    break;
            }
            if (viewType== 4)
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            else if(viewType == 0){
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                view.setLayoutParams(params);
            }

            else {
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(40)));
            }

            return new RecyclerListView.Holder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (holder.getItemViewType()) {
                case 0: {
                    // Section rows get the line drawable; any other shadow row has its background
                    // cleared, since recycled holders keep the last background.
                    if (position == operateSection || position == playerInfoSection) {
                        holder.itemView.setBackgroundDrawable(Theme.common_line_Drawable);
                    } else {
                        holder.itemView.setBackgroundDrawable(null);
                    }
                    break;
                }

                case 1: {
                    TextSettingsCell textCell = (TextSettingsCell) holder.itemView;
                    // The text color is set on every bind, so a recycled cell never keeps an old
                    // color.
                    textCell.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
                    if (position == rowCount) {
                        textCell.setText(LanguageManager.getLangByKey("105207"), false);
                    }
                    break;
                }
                case 2:{
                    MultiHeadersCell headerCell = (MultiHeadersCell) holder.itemView;
                    if(position==playerInfoRow)
                    {
                        ArrayList<UserInfo> users=new ArrayList<>();
                        // For a member list, users are gathered rank by rank from 5 down to 1,
                        // each rank's list found under its language key, so groups appear in that
                        // order and empty or missing ranks are skipped.
                        if(showType==1){
                            HashMap<String, ArrayList<UserInfo>> allianceMemberMap = UserManager.getInstance().getChatRoomMemberMap();
                            for (int i = 5; i > 0; i--) {
                                String rankKey = UserManager.getInstance().getRankLang(i);
                                ArrayList<UserInfo> members = allianceMemberMap.get(rankKey);
                                if(members!=null&&members.size()>0)
                                    users.addAll(members);
                            }
                        }else{
                            // For a single player the list holds just the user from UserManager
                            // for the page's uid.
                            users.add(UserManager.getInstance().getUser(msgUserUid));
                        }

                        headerCell.setUsers(users,showType,false);
                    }

                    break;
                }case 3: {
                    TextCheckCell checkCell = (TextCheckCell) holder.itemView;
                    // Each switch row sets its label and state together; positions are compared in
                    // order, and an index left at -1 never matches.
                    if (position == shieldRow) {
                        checkCell.setTextAndCheck(LanguageManager.getLangByKey("105312"), UserManager.getInstance().isInRestrictList(msgUserUid, UserManager.BLOCK_LIST), false);
                    } else if (position == noInterruptionRow) {
                        ChatChannel channel= AZMessageController.getInstance().getChatChannel(channelID);
                        boolean checked=channel!=null&&channel.interrupt==1;
                        if(showType==0) {
                            checked=userInfo!=null&&userInfo.interrupt==1;
                        }

                        checkCell.setTextAndCheck(LanguageManager.getLangByKey("105378"), checked, false);
                    } else if (position == alliancePushRow) {
                        boolean checked=switchMap!=null&& switchMap.get("alliancepush")!=null&& switchMap.get("alliancepush")==1;
                        checkCell.setTextAndCheck(LanguageManager.getLangByKey("105390"), checked, false);
                    } else if (position == personalPushRow) {
                        boolean checked=switchMap!=null&& switchMap.get("personalpush")!=null&& switchMap.get("personalpush")==1;
                        checkCell.setTextAndCheck(LanguageManager.getLangByKey("105391"), checked, false);
                    } else if (position == autotranslateRow) {
                        ChatChannel channel= AZMessageController.getInstance().getChatChannel(channelID);
                        boolean checked=channel!=null&&channel.autoTranslation==1;
                        checkCell.setTextAndCheck(LanguageManager.getLangByKey("105389"), checked, false);
                    }
                    // A new listener is set on every bind and captures that bind's position; this
                    // is sound because row indices stay fixed for the fragment's life.
                    checkCell.setCheckBoxOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (position == shieldRow) {
                                // Unblocking posts blockedUsersDidLoaded with 0 and the uid and
                                // clears the switch at once; blocking leaves the switch as is
                                // until the row is bound or attached again.
                                if(UserManager.getInstance().isInRestrictList(msgUserUid, UserManager.BLOCK_LIST))
                                {
                                    AZMenuController._handleItemClick(item, AZMenuController.ACTION_UNSHIELD);
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.blockedUsersDidLoaded,0,item.uid);
                                    checkCell.setChecked(false);
                                }else{
                                    AZMenuController._handleItemClick(item, AZMenuController.ACTION_SHIELD);
                                }
                            }else if(position == noInterruptionRow){
                                ChatChannel channel= AZMessageController.getInstance().getChatChannel(channelID);
                                if(channel!=null)
                                {
                                    // The flag flips between 0 and 1, and any value other than 0
                                    // becomes 0; the new value is saved through DBManager before
                                    // the switch shows it.
                                    if(channel.interrupt==0){
                                        channel.interrupt=1;
                                    }else{
                                        channel.interrupt=0;
                                    }
                                    DBManager.getInstance().updateChannel(channel);
                                    checkCell.setChecked(channel!=null&&channel.interrupt==1);
                                }

                                // With showType 0 the user's flag is flipped and saved too, and
                                // the switch ends up showing the user's value, which overrides the
                                // channel's.
                                if(showType==0) {
                                    if(userInfo != null) {
                                        if(userInfo.interrupt==0){
                                            userInfo.interrupt=1;
                                        }else{
                                            userInfo.interrupt=0;
                                        }
                                        DBManager.getInstance().updateUser(userInfo);
                                    }
                                    checkCell.setChecked(userInfo!=null&&userInfo.interrupt==1);
                                }
                                // Sent even when neither a channel nor a user was found, so
                                // listeners update their interrupt state in every case.
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateInterfaces, ActionBarMenu.MENU_INTERRUPT);
                            } else if (position == alliancePushRow) {
                                // The switch shows the opposite of its current state: checked
                                // starts true and becomes false when the switch is on.
                                boolean checked=true;
                                // The stored flag (and switchMap with it) is flipped after a
                                // 500 ms delay, while the switch flips at once.
                                AndroidUtilities.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChatServiceController.changeSwitchFlag("alliancepush");
                                    }
                                }, 500);
                                if(checkCell.isChecked())
                                {
                                    checked=false;
                                }
                                checkCell.setChecked(checked);
                            } else if (position == personalPushRow) {
                                // Same as the alliance push branch, for the "personalpush" key.
                                boolean checked=true;
                                AndroidUtilities.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChatServiceController.changeSwitchFlag("personalpush");
                                    }
                                }, 500);
                                if(checkCell.isChecked())
                                {
                                    checked=false;
                                }
                                checkCell.setChecked(checked);
                            } else if (position == autotranslateRow) {
                                ChatChannel channel= AZMessageController.getInstance().getChatChannel(channelID);
                                if(channel!=null)
                                {
                                    // 1 becomes 0 and any other value becomes 1; with no channel,
                                    // nothing changes and the switch stays put.
                                    if(channel.autoTranslation==1){
                                        channel.autoTranslation=0;
                                    }else{
                                        channel.autoTranslation=1;
                                    }
                                    DBManager.getInstance().updateChannel(channel);
                                    checkCell.setChecked(channel!=null&&channel.autoTranslation==1);
                                }

                            }
                        }
                    });
                    break;
                }
                // Type 4 builds the same action button inside a list row, padded 10 dp at the top.
                case 4:{
                    FrameLayout frameLayout = (FrameLayout)holder.itemView;
                    frameLayout.setPadding(0,AndroidUtilities.dp(10),0,0);
                    int bottomButtonW;
                    if (AndroidUtilities.isTablet()) {
                        bottomButtonW = (int) ((AndroidUtilities.getMinTabletSide())*0.5);
                    }else{
                        bottomButtonW = (int)((AndroidUtilities.displaySize.x)*0.5);

                    }

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bottomButtonW, AndroidUtilities.dp(50), Gravity.BOTTOM | Gravity.CENTER);

                    if(showType==1) {
                        Button rightButton=new Button(mContext);
                        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                        rightButton.setTextColor(Color.WHITE);
                        rightButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_blue3));
                        rightButton.setText(LanguageManager.getLangByKey("105379"));

                        rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatServiceController.doHostAction("openAllianceMainView", msgUserUid, "", "",false);
                            }
                        });
                        // The top margin is 150 dp for the alliance button and 120 dp for the
                        // message button.
                        lp.topMargin=AndroidUtilities.dp(150);
                        frameLayout.addView(rightButton,lp);


                    }else if(showType==0) {

                        Button leftButton=new Button(mContext);
                        leftButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_blue3));
                        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                        leftButton.setTextColor(Color.WHITE);
                        leftButton.setText(LanguageManager.getLangByKey("105381"));
                        leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finishFragment();
                                if(channelType!= CHATROOM) {
                                    Bundle bundle=new Bundle();
                                    bundle.putInt("channelType",CHATROOM);
                                    bundle.putString("channelID",channelID);
                                    ServiceInterface.setMailInfo(channelID, "", item.getName(), 1);
                                    ChatChannel channel = AZMessageController.getInstance().getChatChannel(channelID);
                                    if(channel==null)
                                    {
                                        channel= ChannelManager.getInstance().getChannel(CHATROOM);
                                        if(channel==null)
                                        {
                                            Log.d(TAG, "channel is null");
                                            return;
                                        }
                                        channel.isPrepareSendMsg=true;
                                    }
                                    if(channel.nameText==null|| channel.nameText.isEmpty())
                                        channel.nameText= UserManager.getInstance().getCurrentMail().opponentName;
                                    channel.interrupt=userInfo!=null?userInfo.interrupt:0;

                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.sendMsgToUser,bundle);
                                }
                            }
                        });
                        lp.topMargin=AndroidUtilities.dp(120);
                        frameLayout.addView(leftButton,lp);

                    }

                    break;
                }

                default:
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The checks run in order: section rows, header, switch rows, then the button row; any
            // other position falls back to type 1.
            if (position ==playerInfoSection||position==operateSection) {
                return 0;
            } else if (position ==playerInfoRow) {
                return 2;
            } else if (position ==autotranslateRow||position ==alliancePushRow||position ==personalPushRow||position ==shieldRow||position ==noInterruptionRow) {
                return 3;
            }else if(position == bottomButtonRow){
                return 4;
            }else{
                return 1;
            }

        }
    }
}
