package com.talvidor.chatservicev3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.model.db.DBManager;
import com.elex.chatservice.net.WebSocketManager;
import com.talvidor.chatservicev3.Controller.AZServiceInterfaceV3;
import com.talvidor.chatservicev3.ui.CSLaunchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.dalvaria.IF.IF;
import org.dalvaria.chatserver.ChatServer;
import org.norvobex.ui.ActionBar.ActionBarLayout;
import org.norvobex.ui.ActionBar.ActionBarMenuItem;
import org.norvobex.ui.ActionBar.BaseFragment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The chat as the game runs it in the tests: the chat server stand-in, the start IF and the chat activity. */
public class ChatTestHost {
    public ChatServer server;
    public IF game;
    public ActivityController<CSLaunchActivity> chat;

    /** Starts the chat server stand-in and the game's activity, which starts the chat service (player 1001). */
    public ChatTestHost start() throws Exception {
        server = new ChatServer().start();
        // Both addresses are set before the game activity starts the chat service.
        System.setProperty(WebSocketManager.WS_SETTING, server.wsAddress());
        System.setProperty(WebSocketManager.HTTP_SETTING, server.httpAddress());
        game = Robolectric.buildActivity(IF.class).setup().get();
        // an earlier test may have put its own delegate in place of the chat's
        com.elex.chatservice.controller.ServiceInterface.setServiceDelegateV3(AZServiceInterfaceV3.getInstance());
        return this;
    }

    /** Opens the chat in its own activity, as the game asks for it. */
    public CSLaunchActivity openChatActivity(int channelType) {
        AZServiceInterfaceV3.getInstance().showNewActivity(game, "", channelType, false, true);
        // Robolectric records the started intent instead of launching it, so the chat activity is
        // built from that intent by hand.
        Intent intent = shadowOf(game).getNextStartedActivity();
        chat = Robolectric.buildActivity(CSLaunchActivity.class, intent).setup();
        // Runs the posted main-looper work so the chat's first screen is in place.
        idle();
        return chat.get();
    }

    public ActionBarLayout layout() {
        return chat.get().getActionBarLayout();
    }

    public <T extends BaseFragment> T present(T fragment) {
        layout().presentFragment(fragment);
        idle();
        return fragment;
    }

    public BaseFragment top() {
        // The last fragment in the stack is the one shown.
        return layout().fragmentsStack.get(layout().fragmentsStack.size() - 1);
    }

    public void stop() throws Exception {
        // Tests that never opened the chat, or destroyed it themselves, skip the lifecycle calls.
        if (chat != null && !chat.get().isDestroyed()) {
            chat.pause().stop().destroy();
        }
        server.stop();
        // The mail info and the top room are static, so they are cleared for the next test.
        com.elex.chatservice.controller.ServiceInterface.setMailInfo("", "", "", 0);
        com.elex.chatservice.controller.ChatServiceController.topChatRoomUid = "";
    }

    public static void idle() {
        // Robolectric's paused main looper runs posted tasks only when idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The main looper is idled on each turn, since the condition often waits on posted UI
        // work; this runs for about 30 s at most.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Presses OK on the latest alert. */
    public static void confirm() {
        // Only the latest alert dialog is reached, never an earlier one.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the switch of the check row with the text. */
    public static void tapSwitch(View root, String text) {
        for (org.norvobex.ui.Cells.TextCheckCell cell : findAll(root, org.norvobex.ui.Cells.TextCheckCell.class)) {
            // find takes the first TextView in the row, so the label must be the row's first text.
            if (find(cell, android.widget.TextView.class).getText().toString().equals(text)) {
                find(cell, android.widget.Switch.class).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no switch " + text);
    }

    /** Whether the switch of the check row with the text is on. */
    public static boolean switchOn(View root, String text) {
        for (org.norvobex.ui.Cells.TextCheckCell cell : findAll(root, org.norvobex.ui.Cells.TextCheckCell.class)) {
            if (find(cell, android.widget.TextView.class).getText().toString().equals(text)) {
                return find(cell, android.widget.Switch.class).isChecked();
            }
        }
        throw new AssertionError("no switch " + text);
    }

    /** Taps the action icon of the action row with the text. */
    public static void tapAction(View root, String text) {
        // Every matching row is tapped, and with no match nothing happens.
        for (org.norvobex.ui.Cells.TextActionCell cell : findAll(root, org.norvobex.ui.Cells.TextActionCell.class)) {
            if (find(cell, android.widget.TextView.class).getText().toString().equals(text)) {
                find(cell, android.widget.ImageView.class).performClick();
                idle();
            }
        }
    }

    /** Taps the view showing the text, or the row that holds it. */
    public static void tapText(View root, String text) {
        for (android.widget.TextView view : findAll(root, android.widget.TextView.class)) {
            if (view.getText().toString().equals(text)) {
                View target = view;
                // Climbs to the nearest ancestor with a click listener; with none, the topmost
                // view is clicked.
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no text " + text);
    }

    public static UserInfo user(String uid, String name, int allianceRank) {
        UserInfo user = new UserInfo(uid);
        user.userName = name;
        user.allianceId = "A1";
        user.allianceRank = allianceRank;
        UserManager.getInstance().putUser(user);
        return user;
    }

    /** A room the player is in, kept on this device. */
    public static ChatChannel room(String id, String owner, String... members) {
        ChatChannel room = ChannelManager.getInstance().getOrCreateChannel(3, id);
        room.nameText = "Room " + id;
        room.roomOwner = owner;
        // latestId "1" reads as one message already seen. updateChannel stores the room so it
        // survives a reload.
        room.latestId = "1";
        room.memberUidArray = new ArrayList<>(Arrays.asList(members));
        DBManager.getInstance().updateChannel(room);
        return room;
    }

    /** The views of a type under the root, depth first. */
    public static <T extends View> ArrayList<T> findAll(View root, Class<T> type) {
        ArrayList<T> found = new ArrayList<>();
        // The root itself counts, so find on a view of the type returns that view.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    public static <T extends View> T find(View root, Class<T> type) {
        // Gives the first match in depth-first order, and throws when there is none.
        return findAll(root, type).get(0);
    }

    /** Taps the action bar item with the id. */
    public static void tapMenu(BaseFragment fragment, int id) {
        for (ActionBarMenuItem item : findAll(fragment.getFragmentView(), ActionBarMenuItem.class)) {
            // The item's tag holds its id, and every item with that id is clicked.
            if (item.getTag().equals(id)) {
                item.performClick();
            }
        }
    }
}
