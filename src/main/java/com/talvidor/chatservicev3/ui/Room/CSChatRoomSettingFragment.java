/*
 * Presents the settings screen of one chat room as a vertical list of rows, with a quit button bar
 * pinned to the bottom. onFragmentCreate resolves the channel and assigns each row a fixed
 * position once, leaving absent rows at -1. The inner ListAdapter maps positions to cell types by
 * comparing them with those fields. Toggle rows change fields on the channel, save it through
 * DBManager and refresh the list. Two NotificationCenter events are observed from creation to
 * destruction: a dialog reload refreshes the title and rows, and a kick-out closes the current
 * chat activity.
 */
package com.talvidor.chatservicev3.ui.Room;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.JniController;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.TranslateManager;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.model.db.DBManager;
import com.elex.chatservice.view.ICocos2dxChatListener;
import com.talvidor.chatservicev3.Adapters.CSMemberExpandableListAdapter;
import com.talvidor.chatservicev3.Controller.AZMenuController;
import com.talvidor.chatservicev3.Controller.AZMessageController;
import com.talvidor.chatservicev3.Controller.AZServiceInterfaceV3;
import com.talvidor.chatservicev3.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.messenger.MediaController;
import org.norvobex.messenger.NotificationCenter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.norvobex.ui.ActionBar.ActionBar;
import org.norvobex.ui.ActionBar.ActionBarMenu;
import org.norvobex.ui.ActionBar.BaseFragment;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.Cells.MultiHeadersCell;
import org.norvobex.ui.Cells.RoomEditNameCell;
import org.norvobex.ui.Cells.ShadowSectionCell;
import org.norvobex.ui.Cells.TextActionCell;
import org.norvobex.ui.Cells.TextCheckCell;
import org.norvobex.ui.Cells.TextSettingsCell;
import org.norvobex.ui.Components.LayoutHelper;
import org.norvobex.ui.Components.RecyclerListView;
import org.norvobex.ui.GroupMemberActivity;
import org.norvobex.ui.GroupMemberView;

/**
 * Registers as a NotificationCenter observer in onFragmentCreate and unregisters in
 * onFragmentDestroy, so didReceivedNotification only runs while the fragment exists.
 */
public class CSChatRoomSettingFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private final static String TAG = "channel";
    private String pic;
    private int picLevel;
    private ListAdapter listAdapter;
    private RecyclerListView listView;
    public ProgressBar roomProgressBar;
    /**
     * Each row or section field holds a list position, or -1 when that row is not shown; no
     * adapter position is negative, so a -1 field never matches in the position comparisons below.
     */
    private int roomNameEditRow = -1;
    private int roomNameSection = -1;
    private int playerInfoRow = -1;
    private int playerInfoSection = -1;
    private int addMemberRow = -1;
    private int innerSection = -1;
    private int removeMemberRow = -1;
    private int operateSection = -1;
    private int stickOnTopRow = -1;
    private int autoPlayMessageRow = -1;
    /**
     * Total number of rows assigned in onFragmentCreate; it is also the adapter's item count, so
     * rows cannot be added or removed without recreating the fragment.
     */
    private int rowCount;
    private String msgUserUid;
    private UserInfo userInfo;
    private Context context;
    private RelativeLayout fragmentLayout;
    /**
     * Private and never assigned in this class, so it keeps its default of 0, which is what the
     * member header cell receives.
     */
    private int showType;
    private int channelType;
    /**
     * Cached state of the auto-play row; each bind of that row recomputes it, and
     * setIsAutoPlaySelected compares the requested value against it to decide whether the channel
     * must change.
     */
    private boolean isAutoPlaySelected;
    /**
     * Key used to look the channel up again on each bind and click of the interrupt and
     * auto-translate rows; falls back to the user uid when no channel id is passed.
     */
    private String channelID;
    private MsgItem item;
    private GroupMemberView groupMemberView;
    private int autotranslateRow = -1;
    private int noInterruptionRow = -1;
    /**
     * True from the end of createView until the first onPause; onResume refreshes the list only
     * when it is false, so a resume that follows a pause rebinds rows that may have changed
     * meanwhile.
     */
    private boolean isCreate = false;

    public CSChatRoomSettingFragment(Bundle args) {
        super(args);
    }

    /**
     * Reads the bundle, resolves the channel and fixes the row layout; returns false instead of
     * the base result when no channel can be found, so later code can rely on currentChannel being
     * non-null.
     */
    @Override
    public boolean onFragmentCreate() {
        msgUserUid = arguments.getString("uid", "");
        channelType = arguments.getInt("channelType", -1);
        channelID = arguments.getString("channelID", "");
        // An empty or missing channelID is replaced by the uid, e.g. a bundle with uid "123" and
        // no channelID makes both lookups below use "123".
        if (StringUtils.isEmpty(channelID)) {
            channelID = msgUserUid;
        }

        userInfo = UserManager.getInstance().getUser(msgUserUid);
        pic = arguments.getString("pic");
        picLevel = arguments.getInt("picLevel", 0);
        // Tries the message controller first and only then ChannelManager with channel type 3.
        currentChannel = AZMessageController.getInstance().getChatChannel(channelID);
        if (currentChannel == null) {
            currentChannel = ChannelManager.getInstance().getChannel(3, channelID);
        }
        if (currentChannel == null) {
            return false;
        }
        // Prepares a message item for the room's uid; initNullField runs before uid is set, and
        // initUserForSendedMsg runs after it.
        item = new MsgItem();
        item.initNullField();
        item.uid = msgUserUid;
        item.initUserForSendedMsg();

        // The order of these increments is the display order. Example: an owner, with stick
        // enabled in a non-arena room, voice auto-play on a type-3 channel and auto-translate
        // available, gets name 0, sections 1/3/5/7, members 2, add 4, remove 6, stick 8, auto-play
        // 9, translate 10, no-interruption 11, rowCount 12. A non-owner with none of the flags
        // gets operateSection 6, no-interruption 7, rowCount 8.
        rowCount = 0;
        roomNameEditRow = rowCount++;
        roomNameSection = rowCount++;
        playerInfoRow = rowCount++;
        playerInfoSection = rowCount++;
        addMemberRow = rowCount++;
        innerSection = rowCount++;
        // The remove-member row is shown only when the room has an owner uid equal to the current
        // user's uid; this is decided once and not rechecked if ownership changes while the screen
        // is open.
        if (StringUtils.isNotEmpty(currentChannel.roomOwner) && currentChannel.roomOwner.equals(UserManager.getInstance().getCurrentUser().uid)) {
            removeMemberRow = rowCount++;
        }
        operateSection = rowCount++;
        // The pin-on-top row needs the global flag and a room that ChannelManager does not report
        // as an arena room.
        if (ChatServiceController.chat_room_stick && !ChannelManager.getInstance().isArenaChatRoom(currentChannel.channelID)) {
            stickOnTopRow = rowCount++;
        }
        if (ChatServiceController.world_voice_auto && currentChannel.channelType == 3) {
            autoPlayMessageRow = rowCount++;
        }
        if (TranslateManager.getInstance().isCanAutoTranslate()) {
            autotranslateRow = rowCount++;
        }
        noInterruptionRow = rowCount++;
        // These two registrations must stay paired with the removals in onFragmentDestroy, or the
        // centre keeps delivering events to this fragment.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.dialogsNeedReload);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.clickKickOutAlertView);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.dialogsNeedReload);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.clickKickOutAlertView);
    }

    @Override
    public View createView(Context context) {
        // Kept for the drawables loaded in the adapter, which uses this context rather than its
        // own mContext for the action-row icons.
        this.context = context;
        Theme.createChatResources(context, false);
        if (currentChannel != null) {
            // The title shows a localized text built from the member count when the member list is
            // non-empty, otherwise the channel's own title name; unlike refreshTitle it is not
            // truncated here.
            String roomtitle = currentChannel.getTitleName();
            if (currentChannel.memberUidArray != null && currentChannel.memberUidArray.size() > 0) {
                roomtitle = LanguageManager.getLangByKey("170904", currentChannel.memberUidArray.size() + "");
            }
            actionBar.setTitle(roomtitle);
        }
        actionBar.setOccupyStatusBar(false);
        actionBar.setAllowOverlayTitle(false);

        // Back pops this fragment. Close forces portrait, then on phones returns to the game
        // activity and on tablets asks the parent activity to hide the chat view, which requires
        // that activity to implement ICocos2dxChatListener.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == ActionBarMenu.MENU_VIEW_BACK) {
                    finishFragment();
                } else if (id == ActionBarMenu.MENU_VIEW_CLOSE) {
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

        FrameLayout bottomLayout = new FrameLayout(context);
        // The quit button is half of the shorter tablet side, or of the display width on phones;
        // e.g. a 1080 px wide phone gives a 540 px button, 50 dp tall, centred at the bottom.
        int sideLength = 0;
        if (AndroidUtilities.isTablet()) {
            sideLength = AndroidUtilities.getMinTabletSide();
        } else {
            sideLength = AndroidUtilities.displaySize.x;
        }
        LayoutParams layoutParams = new LayoutParams((int) (sideLength * 0.5), AndroidUtilities.dp(50), Gravity.CENTER | Gravity.BOTTOM);
        Button rightButton = new Button(context);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        rightButton.setTextColor(Color.WHITE);
        rightButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_blue3));
        rightButton.setText(LanguageManager.getLangByKey("170910"));
        // Opens the quit confirmation; the founder, taken from ChannelManager rather than the
        // roomOwner field, sees an extra localized sentence placed before the usual text.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentChannel != null) {
                    String content = LanguageManager.getLangByKey("170913");
                    String founderUid = ChannelManager.getInstance().getChatRoomFounderByKey(currentChannel.channelID);
                    if (UserManager.getInstance().getCurrentUserId().equals(founderUid)) {
                        content = LanguageManager.getLangByKey("170918") + " " + content;
                    }
                    AZMenuController.quitChatRoomConfirm(CSChatRoomSettingFragment.this, content);
                }
            }
        });
        bottomLayout.addView(rightButton, layoutParams);

        ShadowSectionCell cell = new ShadowSectionCell(context);
        bottomLayout.addView(cell, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
        // The bottom bar is 55 dp tall; the list below uses the same 55 dp bottom margin so its
        // last rows are not hidden under the bar.
        frameLayout.addView(bottomLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 55, Gravity.LEFT | Gravity.BOTTOM, 0, 0, 0, AndroidUtilities.margin));

        // Arena rooms hide the whole bottom bar, so no quit button is offered there; the list
        // keeps its 55 dp margin.
        if (currentChannel != null && ChannelManager.getInstance().isArenaChatRoom(currentChannel.channelID)) {
            bottomLayout.setVisibility(View.GONE);
        }

        listView = new RecyclerListView(context);
        listView.setVerticalScrollBarEnabled(false);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP, 0, 0, 0, 55));
        listView.setAdapter(listAdapter = new ListAdapter(context));
        // Only the member header row reacts to a row click here; the add and remove rows act
        // through the action listeners set in onBindViewHolder.
        listView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == playerInfoRow) {
                    showMemberListActivity(CSMemberExpandableListAdapter.MEMBER_LIST_SHOW);
                } else if (position == addMemberRow) {

                } else if (position == removeMemberRow) {

                }
            }
        });

        // In a FrameLayout later children draw above earlier ones, so the action bar sits over the
        // list and the progress bar, added last, over everything.
        frameLayout.addView(actionBar);
        roomProgressBar = new ProgressBar(context);
        frameLayout.addView(roomProgressBar, LayoutHelper.createFrame(20, 20, Gravity.CENTER));
        // Starts hidden; onResume shows it when the controller's global progress flag is set.
        hideRoomProgressBar();
        isCreate = true;
        return frameLayout;
    }

    /**
     * Builds the back item on the left and, on phones only, a close item on the right whose click
     * is handled in createView.
     */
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
     * Requires createView to have run, since roomProgressBar is only created there.
     */
    public void showRoomProgressBar() {
        roomProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Tolerates being called before createView and only changes visibility when the bar is not
     * already gone.
     */
    public void hideRoomProgressBar() {
        if (roomProgressBar != null) {
            if (roomProgressBar.getVisibility() != View.GONE) {
                roomProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts to the UI thread, so callers on any thread can ask for a full rebind of the list.
     */
    public void refreshData() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                notifyDataChanged();
            }
        });
    }

    /**
     * Rebinds only the room name row on the UI thread; that row's binder reads the channel's
     * current title name, so a rename shows without rebinding the rest.
     */
    public void refreshChatRoomName() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (currentChannel == null) {
                    return;
                }
                String title = currentChannel.getTitleName();
                if (StringUtils.isNotEmpty(title) && title.length() > 15) {
                    title = title.substring(0, 15);
                    title = title + "...";
                }
                if (listAdapter != null) {
                    listAdapter.notifyItemChanged(roomNameEditRow);
                }
            }
        });
    }

    /**
     * Sets the action bar title to the member count text, cut to its first 15 characters plus
     * "..." when longer; e.g. a 20-character text becomes 18 characters. With no members the title
     * becomes an empty string.
     */
    public void refreshTitle() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (currentChannel != null) {
                    String roomtitle = "";
                    final ChatChannel channel = currentChannel;
                    if (channel != null && channel.memberUidArray != null && channel.memberUidArray.size() > 0) {
                        roomtitle = LanguageManager.getLangByKey("170904", channel.memberUidArray.size() + "");
                    }
                    if (StringUtils.isNotEmpty(roomtitle) && roomtitle.length() > 15) {
                        roomtitle = roomtitle.substring(0, 15);
                        roomtitle = roomtitle + "...";
                    }
                    actionBar.setTitle(roomtitle);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Cleared here so the next onResume knows the view was not just created and refreshes the
        // list.
        isCreate = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the progress bar when the controller's global flag is set; nothing here hides it
        // again.
        if (ChatServiceController.isShowProgressBar) {
            showRoomProgressBar();
        }

        if (!isCreate) {
            notifyDataChanged();
        }
    }

    /**
     * Null check covers calls that arrive before createView has built the adapter.
     */
    private void notifyDataChanged() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps view types to cells: 0 section divider, 1 text setting, 2 member header, 3 check row, 4
     * room name, 5 text with action icon; getItemViewType decides which one each position uses.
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
         * Reapplies labels and check states each time a row becomes visible, re-reading the
         * channel through channelID, so settings changed while the row was scrolled away or on
         * another screen show up.
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            int type = holder.getItemViewType();
            int position = holder.getAdapterPosition();
            if (type == 1) {
                TextSettingsCell itemView = (TextSettingsCell) holder.itemView;

            } else if (type == 3) {
                TextCheckCell checkCell = (TextCheckCell) holder.itemView;
                // Uses the value cached during the last bind instead of re-reading the channel.
                if (position == autoPlayMessageRow) {
                    checkCell.setChecked(isAutoPlaySelected);
                } else if (position == stickOnTopRow) {

                } else if (position == noInterruptionRow) {
                    ChatChannel channel = AZMessageController.getInstance().getChatChannel(channelID);
                    boolean isOn = channel != null && channel.interrupt == 1;
                    checkCell.setChecked(isOn);

                } else if (position == autotranslateRow) {
                    final ChatChannel channel = AZMessageController.getInstance().getChatChannel(channelID);
                    boolean isOn = channel != null && channel.autoTranslation == 1;
                    checkCell.setTextAndCheck(LanguageManager.getLangByKey("105389"), isOn, false);
                }
            } else if (type == 4) {
                RoomEditNameCell cell = (RoomEditNameCell) holder.itemView;
                // currentChannel is dereferenced without a check; onFragmentCreate guarantees it
                // is non-null before any view exists.
                cell.setTextAndValueAndCheck(LanguageManager.getLangByKey("170909"), currentChannel.getTitleName(), false, false);

            } else if (type == 5) {
                TextActionCell cell = (TextActionCell) holder.itemView;
                if (position == addMemberRow) {
                    cell.setTextAndAction(LanguageManager.getLangByKey("105396"), context.getResources().getDrawable(R.drawable.ic_add_member_v3), false);

                } else if (position == removeMemberRow) {
                    cell.setTextAndAction(LanguageManager.getLangByKey("105397"), context.getResources().getDrawable(R.drawable.ic_remove_member_v3), false);
                }
            }
        }

        /**
         * Divider and name cells wrap their content while all other cells get a fixed 40 dp
         * height; the view stays null for a type outside 0 to 5, which getItemViewType does not
         * return.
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
                case 4:
                    view = new RoomEditNameCell(mContext);
                    break;
                case 5:
                    view = new TextActionCell(mContext);
                    break;
            }

            if (viewType == 4) {
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            } else if (viewType == 0) {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                view.setLayoutParams(layoutParams);
            } else {
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(40)));
            }
            return new RecyclerListView.Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    // Only the four section positions get the divider line background; any other
                    // type-0 holder has its background cleared.
                    if (position == roomNameSection || position == playerInfoSection || position == innerSection || position == operateSection) {
                        holder.itemView.setBackgroundDrawable(Theme.common_line_Drawable);
                    } else {
                        holder.itemView.setBackgroundDrawable(null);
                    }
                    break;
                case 1: {
                    TextSettingsCell textCell = (TextSettingsCell) holder.itemView;
                    textCell.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
                    if (position == rowCount) {
                        textCell.setText(LanguageManager.getLangByKey("105207"), false);
                    }
                    break;
                }
                case 2: {
                    MultiHeadersCell headerCell = (MultiHeadersCell) holder.itemView;
                    if (position == playerInfoRow) {
                        // Builds the header's user list from memberUidArray, skipping empty uids
                        // and users not found in UserManager, and moves the owner to the front;
                        // e.g. members [a, owner, b], all known, give [owner, a, b]. checkUser
                        // runs for every non-empty uid, including unknown ones.
                        ArrayList<UserInfo> users = new ArrayList<UserInfo>();
                        ArrayList<String> memberUids = currentChannel.memberUidArray;
                        if (memberUids != null && memberUids.size() > 0) {
                            for (String uid : memberUids) {
                                if (StringUtils.isNotEmpty(uid)) {
                                    UserInfo user = UserManager.getInstance().getUser(uid);
                                    UserManager.checkUser(uid, "", 0);
                                    if (user != null) {
                                        if (uid.equals(currentChannel.roomOwner)) {
                                            users.add(0, user);
                                        } else {
                                            users.add(user);
                                        }
                                    }
                                }
                            }
                        }
                        headerCell.setUsers(users, showType, false);
                    }
                    break;
                }
                case 3: {
                    final TextCheckCell checkCell = (TextCheckCell) holder.itemView;
                    if (position == autoPlayMessageRow) {
                        // Auto-play counts as selected only when this room is the global top room,
                        // its settings are "1" and its autoPlayState is 1; the result is stored in
                        // isAutoPlaySelected as well as shown.
                        if (currentChannel != null && ChatServiceController.topChatRoomUid.equals(currentChannel.channelID)
                                && StringUtils.isNotEmpty(currentChannel.settings) && currentChannel.settings.equals("1") && currentChannel.autoPlayState == 1) {
                            isAutoPlaySelected = true;
                        } else {
                            isAutoPlaySelected = false;
                        }
                        checkCell.setTextAndCheck(LanguageManager.getLangByKey("110022021"), isAutoPlaySelected, false);

                    } else if (position == stickOnTopRow) {
                        // The room counts as pinned when settings is "1" or "2"; null or any other
                        // value shows unchecked.
                        boolean check = false;
                        if (currentChannel != null && currentChannel.settings != null) {
                            if (currentChannel.settings.equals("1") || currentChannel.settings.equals("2")) {
                                check = true;
                            }
                        }
                        checkCell.setTextAndCheck(LanguageManager.getLangByKey("170924"), check, false);
                    } else if (position == noInterruptionRow) {
                        ChatChannel channel = AZMessageController.getInstance().getChatChannel(channelID);
                        checkCell.setTextAndCheck(LanguageManager.getLangByKey("105378"), channel != null && channel.interrupt == 1, false);
                    } else if (position == autotranslateRow) {
                        final ChatChannel channel = AZMessageController.getInstance().getChatChannel(channelID);
                        boolean isOn = channel != null && channel.autoTranslation == 1;
                        checkCell.setTextAndCheck(LanguageManager.getLangByKey("105389"), isOn, false);
                    }
                    // The listener captures the bound position; because the row layout never
                    // changes after onFragmentCreate, that position still names the same row when
                    // clicked.
                    checkCell.setCheckBoxOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (position == autoPlayMessageRow) {
                                // The setter runs with the value the cell is about to take, so the
                                // channel is updated and saved before the check mark flips.
                                setIsAutoPlaySelected(!checkCell.isChecked());
                                checkCell.setChecked(!checkCell.isChecked());
                            } else if (position == stickOnTopRow) {
                                if (currentChannel != null) {
                                    // Pinning starts only from settings "0". If any chat room
                                    // already has "1" or "2", a confirmation dialog is shown and
                                    // the method returns without saving. Otherwise the room
                                    // becomes "1", the global top room, and a fetch of the latest
                                    // messages is requested through JNI.
                                    if (currentChannel.settings != null && currentChannel.settings.equals("0")) {
                                        List<ChatChannel> channelList = ChannelManager.getInstance().getAllChatRoomChannel();
                                        boolean isHasStick = false;
                                        for (ChatChannel channel : channelList) {
                                            if (channel.settings != null && (channel.settings.equals("1") || channel.settings.equals("2"))) {
                                                isHasStick = true;
                                                break;
                                            }
                                        }
                                        // another room is already pinned: ask before replacing it
                                        if (isHasStick) {
                                            String content = LanguageManager.getLangByKey("170922");
                                            AZMenuController.topChatRoomConfirm(CSChatRoomSettingFragment.this, content);
                                            return;
                                        } else {
                                            currentChannel.settings = "1";
                                            ChatServiceController.topChatRoomUid = currentChannel.channelID;
                                            JniController.getInstance().excuteJNIVoidMethod("getLatestChatMessage", null);
                                        }
                                    } else {
                                        // Any value other than "0", including null, is treated as
                                        // pinned and reset to "0"; the global top room is cleared
                                        // only if it was this room.
                                        currentChannel.settings = "0";
                                        if (currentChannel.channelID.equals(ChatServiceController.topChatRoomUid)) {
                                            ChatServiceController.topChatRoomUid = "";
                                        }
                                    }
                                    // Saves the channel, rebinds every row and asks the dialog
                                    // list to update, so the pinned state shows in both places.
                                    DBManager.getInstance().updateChannel(currentChannel);
                                    refreshData();
                                    AZServiceInterfaceV3.getInstance().updateDialogs();
                                }

                            } else if (position == noInterruptionRow) {
                                ChatChannel channel = AZMessageController.getInstance().getChatChannel(channelID);
                                if (channel != null) {
                                    // An interrupt value of 0 becomes 1 and any other value
                                    // becomes 0; the notification below is posted even when no
                                    // channel was found.
                                    if (channel.interrupt == 0) {
                                        channel.interrupt = 1;
                                    } else {
                                        channel.interrupt = 0;
                                    }
                                    DBManager.getInstance().updateChannel(channel);
                                    checkCell.setChecked(channel != null && channel.interrupt == 1);
                                }
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateInterfaces, ActionBarMenu.MENU_INTERRUPT);
                            } else if (position == autotranslateRow) {
                                ChatChannel channel = AZMessageController.getInstance().getChatChannel(channelID);
                                if (channel != null) {
                                    // An autoTranslation value of 1 becomes 0 and any other value
                                    // becomes 1, then the channel is saved and the cell is set
                                    // from the stored value.
                                    if (channel.autoTranslation == 1) {
                                        channel.autoTranslation = 0;
                                    } else {
                                        channel.autoTranslation = 1;
                                    }
                                    DBManager.getInstance().updateChannel(channel);
                                    checkCell.setChecked(channel != null && channel.autoTranslation == 1);
                                }
                            }
                        }
                    });
                    break;
                }
                case 4: {
                    RoomEditNameCell cell = (RoomEditNameCell) holder.itemView;
                    // Tapping the room name row opens the rename dialog for this channel through
                    // AZMenuController.
                    cell.setTextAndValueAndCheck(LanguageManager.getLangByKey("170909"), currentChannel.getTitleName(), false, false);
                    cell.setOnclickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentChannel != null) {
                                AZMenuController.showChatRoomModityName(currentChannel.channelID);
                            }
                        }
                    });

                    break;
                }
                case 5: {
                    TextActionCell cell = (TextActionCell) holder.itemView;
                    // The add row opens the member selector and the remove row opens the removal
                    // screen; each listener is set again on every bind.
                    if (position == addMemberRow) {
                        cell.setTextAndAction(LanguageManager.getLangByKey("105396"), context.getResources().getDrawable(R.drawable.ic_add_member_v3), false);
                        cell.setActionListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showMemberSelectActivity();
                            }
                        });
                    } else if (position == removeMemberRow) {
                        cell.setTextAndAction(LanguageManager.getLangByKey("105397"), context.getResources().getDrawable(R.drawable.ic_remove_member_v3), false);
                        cell.setActionListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showMemberRemoveActivity(-1);
                            }
                        });
                    }
                    break;
                }

            }
        }

        /**
         * Absent rows hold -1 and never match. With the rows assigned in onFragmentCreate, every
         * position matches one of the first five branches, so type 1 is only the fallback.
         */
        @Override
        public int getItemViewType(int i) {
            if (i == roomNameSection || i == playerInfoSection || i == innerSection || i == operateSection) {
                return 0;
            } else if (i == playerInfoRow) {
                return 2;
            } else if (i == stickOnTopRow || i == autoPlayMessageRow
                    || i == autotranslateRow
                    || i == noInterruptionRow) {
                return 3;
            } else if (i == roomNameEditRow) {
                return 4;
            } else if (i == addMemberRow || i == removeMemberRow) {
                return 5;
            } else
                return 1;
        }
    }

    /**
     * Pushes the member selector for this room, passing only the channel id.
     */
    public void showMemberSelectActivity() {
        if (currentChannel != null) {
            Bundle args = new Bundle();
            args.putString("channelID", currentChannel.channelID);
            presentFragment(new CSMemberSelectorFragment(args));
        }
    }

    /**
     * Pushes the member removal screen with the room id and the given list mode; the remove row
     * passes -1.
     */
    public void showMemberRemoveActivity(int showList) {
        if (currentChannel != null) {
            Bundle args = new Bundle();
            args.putString("channelID", currentChannel.channelID);
            args.putInt("memberList", showList);
            presentFragment(new CSRoomMemberRemoveFragment(args));
        }
    }

    /**
     * Pushes the shared group member screen with showType 2, the room id and the requested list
     * mode.
     */
    public void showMemberListActivity(int showList) {
        if (currentChannel != null) {
            Bundle args = new Bundle();
            args.putInt("showType", 2);
            args.putString("channelID", currentChannel.channelID);
            args.putInt("memberList", showList);
            presentFragment(new GroupMemberActivity(args));
        }
    }

    /**
     * Acts only when the value changes. Turning auto-play on sets settings "1", autoPlayState 1
     * and makes this the global top room, which also shows it as pinned. Turning it off sets both
     * to 0, clears the top room if it was this one and empties the auto-play audio list. The
     * channel is saved in either case. The field is assigned last so the comparison sees the old
     * value.
     */
    public void setIsAutoPlaySelected(boolean isAutoPlaySelected) {
        if (this.isAutoPlaySelected != isAutoPlaySelected) {
            if (this.isAutoPlaySelected) {
                currentChannel.settings = "0";
                currentChannel.autoPlayState = 0;
                if (currentChannel.channelID.equals(ChatServiceController.topChatRoomUid)) {
                    ChatServiceController.topChatRoomUid = "";
                }
                MediaController.getInstance().clearAutoAudiioList();
            } else {
                currentChannel.settings = "1";
                currentChannel.autoPlayState = 1;
                ChatServiceController.topChatRoomUid = currentChannel.channelID;
            }
            DBManager.getInstance().updateChannel(currentChannel);
        }
        this.isAutoPlaySelected = isAutoPlaySelected;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // On a dialog reload the title is rebuilt with the same rule as createView, then the name
        // row and the whole list are rebound.
        if (id == NotificationCenter.dialogsNeedReload) {
            if (currentChannel != null) {
                String roomtitle = currentChannel.getTitleName();
                if (currentChannel.memberUidArray != null && currentChannel.memberUidArray.size() > 0) {
                    roomtitle = LanguageManager.getLangByKey("170904", currentChannel.memberUidArray.size() + "");
                }
                actionBar.setTitle(roomtitle);
            }
            refreshChatRoomName();
            refreshData();
        }
        // When the kick-out alert is clicked, sets the controller's close flag and triggers back
        // on the current chat activity, if one exists.
        if (id == NotificationCenter.clickKickOutAlertView) {
            if (ChatServiceController.getCurrentV2Activity() != null) {
                ChatServiceController.isNeedClose = true;
                ChatServiceController.getCurrentV2Activity().onBackPressed();
            }
        }
    }
}
