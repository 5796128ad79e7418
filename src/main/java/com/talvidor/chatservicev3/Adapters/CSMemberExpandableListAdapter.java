/*
 * Shows chat members in an expandable list, with one group per header and under it the members
 * stored for that header in children. In a selectable mode each member row gets a check box. A tap
 * toggles the member's uid in one of two lists, sets the member's isSelected, records the choice
 * in selectStateMap, and passes the map and both lists to the owning fragment if it implements
 * MemberSelectDelegate. The map and lists live as long as the adapter, so choices survive rebinds
 * and scrolling.
 */
package com.talvidor.chatservicev3.Adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;

import com.elex.chatservice.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.ui.ActionBar.BaseFragment;
import org.norvobex.ui.Cells.HeaderCell;
import org.norvobex.ui.Cells.ImageTextCell;
import org.norvobex.ui.Components.LayoutHelper;

/**
 * Members under group headers (ranks or initials). With memberList 1 the list only shows them;
 * otherwise each member has a check box, and a tap marks the member to be added (memberList 2)
 * or removed (any other value) and tells the owning screen.
 */
public class CSMemberExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final BaseFragment fragment;
    private final List<String> headers;
    private final HashMap<String, ArrayList<UserInfo>> children;
    private final boolean showMemberCount;
    public static final int MEMBER_LIST_SHOW = 1;
    public static final int MEMBER_LIST_ADD = 2;
    private final boolean selectable;
    /**
     * Points at memberUidAdded in mode 2 and at memberUidRemoved in any other mode, so in one
     * adapter only one of the two lists ever fills and the other stays empty.
     */
    private final ArrayList<String> selected;
    /**
     * Keeps the last choice per uid: tapping "a" on and then off leaves a mapped to false rather
     * than removing it.
     */
    private final HashMap<String, Boolean> selectStateMap = new HashMap<>();
    private final ArrayList<String> memberUidAdded = new ArrayList<>();
    private final ArrayList<String> memberUidRemoved = new ArrayList<>();

    public interface MemberSelectDelegate {
        /**
         * Receives the adapter's own map and lists, not copies, so they keep changing with later
         * taps.
         */
        void onSelectionChanged(HashMap<String, Boolean> selectStateMap, ArrayList<String> memberUidAdded, ArrayList<String> memberUidRemoved);
    }

    public CSMemberExpandableListAdapter(Context context, BaseFragment fragment, List<String> headers, HashMap<String, ArrayList<UserInfo>> children, boolean showMemberCount, int memberList) {
        this.context = context;
        this.fragment = fragment;
        this.headers = headers;
        this.children = children;
        this.showMemberCount = showMemberCount;
        // For example, 1 gives a read-only list, while 2 or 3 make the rows tappable.
        this.selectable = memberList != MEMBER_LIST_SHOW;
        this.selected = memberList == MEMBER_LIST_ADD ? memberUidAdded : memberUidRemoved;
    }

    private ArrayList<UserInfo> members(int groupPosition) {
        // A position past the end, or a header with no entry in children, yields an empty list
        // instead of null.
        ArrayList<UserInfo> list = groupPosition < headers.size() ? children.get(headers.get(groupPosition)) : null;
        return list != null ? list : new ArrayList<UserInfo>();
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    /** A group past the end has no members. */
    @Override
    public int getChildrenCount(int groupPosition) {
        return members(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Unlike the member lookups, this throws for a position past the end of headers.
        return headers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return members(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(context);
        String header = headers.get(groupPosition);
        // With the count on, a header "R4" with 3 members reads "R4 (3)".
        cell.setText(showMemberCount ? header + " (" + getChildrenCount(groupPosition) + ")" : header);
        return cell;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final UserInfo user = (UserInfo) getChild(groupPosition, childPosition);
        // convertView is not reused here, so a check box is never added a second time to a
        // recycled cell.
        ImageTextCell cell = new ImageTextCell(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        cell.setUser(user);
        if (selectable) {
            final CheckBox checkBox = new CheckBox(context);
            // The check box only shows the state; taps go to the whole cell's listener below.
            checkBox.setClickable(false);
            checkBox.setChecked(selected.contains(user.uid));
            cell.addView(checkBox, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, AndroidUtilities.margin, 0));
            cell.setOnClickListener(v -> {
                // A uid already in the list is taken out and any other uid is added, so a second
                // tap undoes the first.
                boolean select = !selected.contains(user.uid);
                if (select) {
                    selected.add(user.uid);
                } else {
                    selected.remove(user.uid);
                }
                user.isSelected = select;
                selectStateMap.put(user.uid, select);
                checkBox.setChecked(select);
                // A fragment that does not implement the delegate still has its lists updated but
                // is not told of the change.
                if (fragment instanceof MemberSelectDelegate) {
                    ((MemberSelectDelegate) fragment).onSelectionChanged(selectStateMap, memberUidAdded, memberUidRemoved);
                }
            });
        }
        return cell;
    }
}
