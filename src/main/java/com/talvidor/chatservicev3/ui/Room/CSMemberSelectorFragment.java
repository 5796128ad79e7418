/*
 * A screen for choosing alliance members to add to a chat room. onFragmentCreate must run before
 * createView, because it fills the rank headers and the per-rank candidate lists. The adapter
 * receives both the list and the map as they are. The adapter reports each change in selection
 * through onSelectionChanged, which keeps the latest added-uid list. The confirm button sends that
 * list to AZMenuController's room-manager confirm dialog.
 */
package com.talvidor.chatservicev3.ui.Room;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.talvidor.chatservicev3.Adapters.CSMemberExpandableListAdapter;
import com.talvidor.chatservicev3.Controller.AZMenuController;
import com.talvidor.chatservicev3.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.ui.ActionBar.ActionBar;
import org.norvobex.ui.ActionBar.ActionBarMenu;
import org.norvobex.ui.ActionBar.BaseFragment;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.Components.LayoutHelper;

/**
 * Picks alliance members, by rank, to add to a room; the confirm adds the picked ones.
 */
public class CSMemberSelectorFragment extends BaseFragment implements CSMemberExpandableListAdapter.MemberSelectDelegate {
    /**
     * Holds the rank names in the order the groups are shown, and only for ranks that have at
     * least one candidate. Index i is adapter group i, so group index and rank number can differ.
     */
    private final ArrayList<String> headers = new ArrayList<>();
    /**
     * Maps each rank name to its members who are not yet in the room. The keys are exactly the
     * entries of headers.
     */
    private final HashMap<String, ArrayList<UserInfo>> candidates = new HashMap<>();
    /**
     * Starts empty, so pressing confirm before any selection does nothing. onSelectionChanged
     * replaces it rather than adding to it.
     */
    private ArrayList<String> memberUidAdded = new ArrayList<>();

    public CSMemberSelectorFragment(Bundle args) {
        super(args);
    }

    /** The members not in the room yet, highest rank first. */
    @Override
    public boolean onFragmentCreate() {
        // Looks up a type-3 channel by the "channelID" argument. When none exists, the method
        // returns false without filling headers or candidates.
        currentChannel = ChannelManager.getInstance().getChannel(3, arguments.getString("channelID"));
        if (currentChannel == null) {
            return false;
        }
        HashMap<String, ArrayList<UserInfo>> byRank = UserManager.getInstance().getChatRoomMemberMap();
        // Counts down from rank 5 to rank 1, so the highest rank comes first. For example, if
        // every rank-4 member is already in the room, rank 4 gets no header and rank 3 takes its
        // place in the list.
        for (int rank = 5; rank > 0; rank--) {
            String rankName = UserManager.getInstance().getRankLang(rank);
            ArrayList<UserInfo> members = new ArrayList<>();
            // The map has no entry for a rank with no members, so a null lookup is skipped.
            if (byRank.get(rankName) != null) {
                for (UserInfo user : byRank.get(rankName)) {
                    // Membership is checked by uid against the channel's member uid list.
                    if (!currentChannel.memberUidArray.contains(user.uid)) {
                        members.add(user);
                    }
                }
            }
            if (!members.isEmpty()) {
                headers.add(rankName);
                candidates.put(rankName, members);
            }
        }
        return super.onFragmentCreate();
    }

    @Override
    public View createView(Context context) {
        Theme.createChatResources(context, false);
        actionBar.setTitle(LanguageManager.getLangByKey("105396"));
        actionBar.setOccupyStatusBar(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == ActionBarMenu.MENU_VIEW_BACK) {
                    finishFragment();
                }
            }
        });
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundDrawable(Theme.fragment_commonBgDrawable);
        ExpandableListView listView = new ExpandableListView(context);
        listView.setGroupIndicator(null);
        // Hands the adapter the same headers list and candidates map filled in onFragmentCreate.
        // Selection changes come back to this fragment as the delegate.
        listView.setAdapter(new CSMemberExpandableListAdapter(context, this, headers, candidates, true, CSMemberExpandableListAdapter.MEMBER_LIST_ADD));
        // Expands every group so that all candidates can be seen without tapping a header.
        for (int i = 0; i < headers.size(); i++) {
            listView.expandGroup(i);
        }
        // The bottom margin of 55 keeps the list clear of the 50-high confirm button below it.
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT, 0, 0, 0, 55));
        Button confirmButton = new Button(context);
        confirmButton.setTextColor(0xffffffff);
        confirmButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_blue3));
        confirmButton.setText(LanguageManager.getLangByKey("105399"));
        confirmButton.setOnClickListener(v -> {
            if (!memberUidAdded.isEmpty()) {
                String content = LanguageManager.getLangByKey("105396") + ": " + UserManager.getInstance().createNameStr(memberUidAdded);
                // The removed-uid list is empty and the last argument is an empty string. The
                // dialog text is the screen title followed by the chosen members' names.
                AZMenuController.showChatRoomManagerConfirm(this, content, memberUidAdded, new ArrayList<String>(), "");
            }
        });
        frameLayout.addView(confirmButton, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 50, Gravity.BOTTOM, 0, 0, 0, AndroidUtilities.margin));
        frameLayout.addView(actionBar);
        return frameLayout;
    }

    @Override
    public void initActionMenu() {
        ActionBarMenu leftMenu = actionBar.createLeftMenu();
        leftMenu.clearItems();
        leftMenu.addItem(ActionBarMenu.MENU_VIEW_BACK, R.drawable.ic_free_btnback_v3);
    }

    @Override
    public void onSelectionChanged(HashMap<String, Boolean> selectStateMap, ArrayList<String> memberUidAdded, ArrayList<String> memberUidRemoved) {
        // Keeps the adapter's list object itself. The select-state map and the removed list are
        // ignored.
        this.memberUidAdded = memberUidAdded;
    }
}
