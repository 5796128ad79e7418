/*
 * Shows chat room members in a popup list grouped into five rank sections, each opened by a header
 * row that carries the rank's name. The adapter takes the member map from UserManager once, and
 * for section s it looks up the list stored under getRankLang(5 - s), so the first section holds
 * rank 5 and the last holds rank 1. Tapping a member row posts a chatForDialogOperate notification
 * with that user's id and picture data, then dismisses the popup. Taps on the current user's own
 * row do nothing.
 */
package org.norvobex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.messenger.NotificationCenter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.norvobex.ui.ActionBar.ActionBarMenu;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.Cells.HeaderCell;
import org.norvobex.ui.Cells.ImageTextCell;
import org.norvobex.ui.Cells.TextSettingsCell;
import org.norvobex.ui.Components.ChatPopupView;
import org.norvobex.ui.Components.CommonDividerItemDecoration;
import org.norvobex.ui.Components.LayoutHelper;
import org.norvobex.ui.Components.RecyclerListView;

public class GroupMemberView extends ChatPopupView implements NotificationCenter.NotificationCenterDelegate {

    private ActionBarMenu leftMenu;
    private MemberAdapter memberAdapter;
    private RecyclerListView memberListView;


    public GroupMemberView(Context context) {
        super(context);
        memberListView = new RecyclerListView(context);
        memberListView.setVerticalScrollBarEnabled(false);
        if (AndroidUtilities.isTablet()) {

        }
        memberListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        memberListView.setClipToPadding(true);
        memberListView.setPadding(0, AndroidUtilities.dp(5), 0, AndroidUtilities.dp(5));
        memberListView.addItemDecoration(new CommonDividerItemDecoration(3, context));
        // The list fills the popup, inset by the shared margin on all four sides.
        addView(memberListView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT, AndroidUtilities.margin, AndroidUtilities.margin, AndroidUtilities.margin, AndroidUtilities.margin));
        memberAdapter = new MemberAdapter(context);
        memberListView.setAdapter(memberAdapter);
        memberListView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Position 0 is ignored. Rows with no UserInfo are also ignored, as is the current
                // user's own row and any tap while no current user id is set.
                if (pos > 0) {
                    UserInfo userInfo = (UserInfo) memberAdapter.getItem(pos);
                    if (userInfo != null && StringUtils.isNotEmpty(UserManager.getInstance().getCurrentUserId()) && !userInfo.uid.equals(UserManager.getInstance().getCurrentUserId())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", userInfo.uid);
                        bundle.putString("pic", userInfo.headPic);
                        bundle.putInt("picVer", userInfo.headPicVer);
                        bundle.putInt("showType",0);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatForDialogOperate, bundle);
                        // popupView comes from ChatPopupView. It is dismissed only after the
                        // notification has been posted.
                        popupView.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

    }

    public class MemberAdapter extends RecyclerListView.SectionsAdapter {

        private Context mcontext;
        /**
         * Holds the map reference taken at construction, keyed by the localized rank name. Each
         * lookup below reads it at the time of the call.
         */
        private HashMap<String, ArrayList<UserInfo>> allianceMemberMap;

        public MemberAdapter(Context context) {
            mcontext = context;
            allianceMemberMap = UserManager.getInstance().getChatRoomMemberMap();
        }

        @Override
        public int getSectionCount() {
            return 5;
        }

        @Override
        public int getCountForSection(int section) {
            // Each section counts one header row plus its members, so a rank with no list still
            // shows its header and counts 1. For example, 3 members at rank 5 give section 0 a
            // count of 4.
            String rank = UserManager.getInstance().getRankLang(5-section);
            ArrayList<UserInfo> list = allianceMemberMap.get(rank);
            if (list != null) {
                return list.size() + 1;
            }
            return 1;
        }

        @Override
        public boolean isEnabled(int section, int row) {
            // Member rows are tappable; row 0 of a section is its header.
            return row != 0;
        }

        @Override
        public int getItemViewType(int section, int position) {
            // With five sections this branch is always taken: row 0 gets type 0 (header) and every
            // other row gets type 2 (member).
            if (section < 5) {
                return position == 0 ? 0 : 2;
            } else {
                return 1;
            }
        }

        @Override
        public Object getItem(int section, int position) {
            String rank = UserManager.getInstance().getRankLang(5-section);
            ArrayList<UserInfo> list = allianceMemberMap.get(rank);
            // Row 1 maps to list index 0. Checking size >= position keeps position - 1 in range,
            // and row 0 or a missing list yields null.
            if (list != null && list.size() >= position && position > 0) {
                return list.get(position - 1);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(int section, int position, RecyclerView.ViewHolder holder) {
            if (position == 0) {
                String rank = UserManager.getInstance().getRankLang(5-section);
                HeaderCell cell = (HeaderCell) holder.itemView;
                cell.setText(rank);
                // The in-list header takes its text color from the theme key, unlike the separate
                // header view built below.
                cell.setTextColor(Theme.getColor("groupmembertitleColor"));
            } else {
                ImageTextCell cell = (ImageTextCell) holder.itemView;
                UserInfo userInfo = (UserInfo)getItem(section, position);
                // Binding is skipped when no member is found for the row.
                if (userInfo != null) {
                    cell.setUser(userInfo);
                }

            }
        }

        @Override
        public View getSectionHeaderView(int section, View convertView) {
            // A new uncolored HeaderCell is built on every call, using the same rank name as the
            // in-list header.
            String rank = UserManager.getInstance().getRankLang(5-section);
            HeaderCell headerCell = new HeaderCell(mcontext);
            headerCell.setText(rank);
            return headerCell;
        }

        @Override
        public String getLetter(int position) {
            // No index letter is given for any row.
            return null;
        }

        @Override
        public int getPositionForScrollProgress(float progress) {
            // Every scroll progress maps to position 0.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // Types 0 and 1 both produce a HeaderCell and type 2 produces a member cell. Any other
            // type falls back to a TextSettingsCell.
            switch (viewType) {
                case 0:
                    view = new HeaderCell(mcontext);
                    break;
                case 1:
                    view = new HeaderCell(mcontext);
                    break;
                case 2:
                    view = new ImageTextCell(mcontext);
                    break;
                default:
                    view = new TextSettingsCell(mcontext);
                    break;
            }
            // Rows span the full list width and take their own height.
            view.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            return new RecyclerListView.Holder(view);
        }
    }
}
