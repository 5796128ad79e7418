/*
 * Builds member lists on the chat host and checks how they are grouped. Alliance members opened
 * from the player screen are grouped by rank, highest first. Room members are grouped by the
 * upper-case initial of their name, with a # group last for names that are empty or start with no
 * letter. A tap on a member opens that member. One test draws a member row in right-to-left mode
 * to check where its drawables end; another shows the member popup and checks that a tap posts
 * chatForDialogOperate and closes it.
 */
package org.norvobex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View.MeasureSpec;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.talvidor.chatservicev3.ChatTestHost;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvobex.messenger.LocaleController;
import org.norvobex.messenger.NotificationCenter;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.Cells.ImageTextCell;
import org.norvobex.ui.Cells.MultiHeadersCell;
import org.norvobex.ui.Components.RecyclerListView;
import org.robolectric.RobolectricTestRunner;

/** Member lists: the alliance by rank from the player screen, a room by initial, and the member popup. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberActivityTest {
    private final ChatTestHost host = new ChatTestHost();

    @Before
    public void open() throws Exception {
        host.start();
        // The third argument matches the ranks the alliance test groups by: 5, 4 and 1.
        ChatTestHost.user("2001", "Boss", 5);
        ChatTestHost.user("2002", "Newbie", 1);
        ChatTestHost.user("2003", "Mate", 4);
        host.openChatActivity(-1);
    }

    @After
    public void close() throws Exception {
        host.stop();
    }

    /**
     * Joins each group with its child count as "name:count", so one string comparison checks group
     * order and group sizes together.
     */
    private static ArrayList<String> groups(ExpandableListAdapter adapter) {
        ArrayList<String> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groups.add(adapter.getGroup(i) + ":" + adapter.getChildrenCount(i));
        }
        return groups;
    }

    @Test
    public void allianceMembersAreGroupedByRankAndATapOpensTheMember() {
        Bundle args = new Bundle();
        args.putString("channelID", "A1");
        args.putInt("channelType", 1);
        args.putInt("showType", 1);
        PlayerInfoActivity player = host.present(new PlayerInfoActivity(args));
        // Clicking the player screen's MultiHeadersCell presents the member list for alliance A1.
        ChatTestHost.find(player.getFragmentView(), MultiHeadersCell.class).performClick();
        // The member screen is presented through posted work, so the looper is idled before the
        // top screen is read.
        ChatTestHost.idle();

        GroupMemberActivity members = (GroupMemberActivity) host.top();
        ExpandableListView list = ChatTestHost.find(members.getFragmentView(), ExpandableListView.class);
        String rank = UserManager.getInstance().getRankLang(5);
        // Expected: rank 5 holding Boss, rank 4 holding two members, then rank 1 holding Newbie,
        // highest rank first.
        assertEquals("[" + rank + ":1, " + UserManager.getInstance().getRankLang(4) + ":2, " + UserManager.getInstance().getRankLang(1) + ":1]",
                groups(list.getExpandableListAdapter()).toString());

        // In the ExpandableListView flat position 0 is the first rank header, so position 1 is the
        // first member under it while that group is expanded; the last check shows that member is
        // 2001.
        list.performItemClick(null, 1, 0);
        ChatTestHost.idle();

        assertTrue(host.top() instanceof PlayerInfoActivity);
        assertEquals("2001", ((UserInfo) list.getExpandableListAdapter().getChild(0, 0)).uid);
    }

    @Test
    public void roomMembersAreGroupedByInitialWithOthersLast() {
        ChatTestHost.user("3001", "zed", 0);
        // Member 3002's escaped name is the one expected under A, since zed, Bob and 7up account
        // for Z, B and #.
        ChatTestHost.user("3002", "\u5b89\u5a1c", 0);
        ChatTestHost.user("3003", "Bob", 0);
        ChatTestHost.user("3004", "7up", 0);
        ChatTestHost.room("dalvaria_custom_letters", "1001", "1001", "3001", "3002", "3003", "3004");
        Bundle args = new Bundle();
        args.putString("channelID", "dalvaria_custom_letters");
        args.putInt("showType", 2);
        args.putInt("memberList", 1);

        GroupMemberActivity members = host.present(new GroupMemberActivity(args));

        ExpandableListView list = ChatTestHost.find(members.getFragmentView(), ExpandableListView.class);
        // Letter groups come in alphabetical order, lower-case zed goes under Z, and 7up, which
        // starts with a digit, forms the # group after all letters.
        assertEquals("[A:1, B:1, Z:1, #:1]", groups(list.getExpandableListAdapter()).toString());
    }

    @Test
    public void roomMemberWithoutANameIsListedUnderOthers() {
        // An empty name has no initial, so it is expected in the # group after B.
        ChatTestHost.user("3001", "", 0);
        ChatTestHost.user("3003", "Bob", 0);
        ChatTestHost.room("dalvaria_custom_noname", "1001", "1001", "3001", "3003");
        Bundle args = new Bundle();
        args.putString("channelID", "dalvaria_custom_noname");
        args.putInt("showType", 2);
        args.putInt("memberList", 1);

        GroupMemberActivity members = host.present(new GroupMemberActivity(args));

        ExpandableListView list = ChatTestHost.find(members.getFragmentView(), ExpandableListView.class);
        assertEquals("[B:1, #:1]", groups(list.getExpandableListAdapter()).toString());
    }

    @Test
    public void rightToLeftMemberRowKeepsAvatarAndChannelMarkInside() {
        // isRTL is a shared static, so its old value is restored in finally whatever the outcome.
        boolean rtl = LocaleController.isRTL;
        LocaleController.isRTL = true;
        try {
            ImageTextCell cell = new ImageTextCell(host.chat.get());
            cell.setUser(ChatTestHost.user("3001", "Rtl", 0));
            ChatChannel channel = new ChatChannel();
            // Channel type 0 is the type whose mark is the world drawable checked below.
            channel.channelType = 0;
            cell.setChannel(channel);
            // The cell gets 480 px of width and whatever height it asks for; drawing it afterwards
            // is what sets the bounds of the shared Theme drawables checked below.
            cell.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            cell.layout(0, 0, 480, cell.getMeasuredHeight());
            cell.draw(new Canvas(Bitmap.createBitmap(480, cell.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));

            // Both right edges must stay within the 480 px width when the row is laid out from the
            // right, and the bounds text explains a failure.
            assertTrue(Theme.player_head_bg_bigDrawable.getBounds().toString(), Theme.player_head_bg_bigDrawable.getBounds().right <= 480);
            assertTrue(Theme.chat_channel_mark_world_Drawable.getBounds().toString(), Theme.chat_channel_mark_world_Drawable.getBounds().right <= 480);
        } finally {
            LocaleController.isRTL = rtl;
        }
    }

    @Test
    public void popupMemberTapOpensTheMemberAndCloses() {
        GroupMemberView popup = new GroupMemberView(host.chat.get());
        // The popup is shown at the top of the host layout; idling lets its member list fill
        // before the rows are searched.
        popup.showAtLocation(host.layout(), Gravity.TOP, 0, 0);
        ChatTestHost.idle();
        ArrayList<Object> opened = new ArrayList<>();
        NotificationCenter.NotificationCenterDelegate observer = (id, args) -> opened.add(((Bundle) args[0]).getString("uid"));
        NotificationCenter.getInstance().addObserver(observer, NotificationCenter.chatForDialogOperate);

        RecyclerListView list = ChatTestHost.find(popup, RecyclerListView.class);
        ChatTestHost.findAll(list, ImageTextCell.class).get(0).performClick();
        NotificationCenter.getInstance().removeObserver(observer, NotificationCenter.chatForDialogOperate);

        // The first row is member 2001, and the tap also dismisses the popup.
        assertEquals("[2001]", opened.toString());
        assertFalse(popup.isShowing());
    }
}
