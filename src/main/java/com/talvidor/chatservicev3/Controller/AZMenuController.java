/*
 * Runs the chat screens' confirmation dialogs and the room and block actions behind them. Each
 * room action first passes through confirm, which shows an OK/cancel dialog and runs its work only
 * on OK. That work calls the game through JniController, writes the changed ChatChannel through
 * DBManager and asks AZServiceInterfaceV3 to refresh the dialog list. Blocking and unblocking skip
 * the dialog and act at once.
 */
package com.talvidor.chatservicev3.Controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.JniController;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.model.db.DBManager;
import com.talvidor.chatservicev3.R;

import java.util.ArrayList;

import org.norvobex.messenger.NotificationCenter;
import org.norvobex.ui.ActionBar.BaseFragment;

/**
 * The chat screens' confirmations and menu actions: block, quit, pin, rename and remove members.
 * Room changes go to the game, which manages its rooms, and are kept on this device at once.
 */
public class AZMenuController {
    /**
     * These are the action codes _handleItemClick understands; it ignores any other value.
     */
    public static final int ACTION_SHIELD = 11;
    public static final int ACTION_UNSHIELD = 12;

    private static void confirm(Activity activity, String content, Runnable onConfirm) {
        // When there is no activity, or the activity is closing, no dialog opens and onConfirm
        // never runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Cancel has no listener, so it only closes the dialog and changes nothing.
        new AlertDialog.Builder(activity)
                .setMessage(content)
                .setPositiveButton(activity.getString(R.string.OK), (dialog, which) -> onConfirm.run())
                .setNegativeButton(LanguageManager.getLangByKey("105207"), null)
                .show();
    }

    /** Blocks (11) or unblocks (12) the message's sender. */
    public static void _handleItemClick(MsgItem item, int action) {
        if (action == ACTION_SHIELD) {
            // The uid joins the local block list before the game is told, and then listeners get
            // the notification with 1 and the uid; unblocking sends no notification.
            UserManager.getInstance().addRestrictUser(item.uid, UserManager.BLOCK_LIST);
            JniController.getInstance().excuteJNIVoidMethod("shieldPlayer", new Object[]{item.uid});
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.blockedUsersDidLoaded, 1, item.uid);
        } else if (action == ACTION_UNSHIELD) {
            UserManager.getInstance().removeRestrictUser(item.uid, UserManager.BLOCK_LIST);
            JniController.getInstance().excuteJNIVoidMethod("unShieldPlayer", new Object[]{item.uid});
        }
    }

    /** After the confirm, leaves the fragment's room and closes the fragment. */
    public static void quitChatRoomConfirm(final BaseFragment fragment, String content) {
        // The room is left before the fragment closes, while fragment.currentChannel can still be
        // read.
        confirm(fragment.getParentActivity(), content, () -> {
            AZChatRoomController.getInstance().leaveChatRoom(fragment.currentChannel.channelID);
            fragment.finishFragment();
        });
    }

    /** After the confirm, pins the fragment's room in place of the pinned one. */
    public static void topChatRoomConfirm(final BaseFragment fragment, String content) {
        confirm(fragment.getParentActivity(), content, () -> {
            // Every listed room whose settings is "1" or "2" goes back to "0" and is saved, so
            // once the current room is set to "1" it is the only pinned one among them.
            for (ChatChannel room : ChannelManager.getInstance().getAllChatRoomChannel()) {
                if ("1".equals(room.settings) || "2".equals(room.settings)) {
                    room.settings = "0";
                    DBManager.getInstance().updateChannel(room);
                }
            }
            ChatChannel channel = fragment.currentChannel;
            channel.settings = "1";
            ChatServiceController.topChatRoomUid = channel.channelID;
            DBManager.getInstance().updateChannel(channel);
            // The game is asked for the latest messages, with no arguments, before the dialog list
            // refreshes.
            JniController.getInstance().excuteJNIVoidMethod("getLatestChatMessage", null);
            AZServiceInterfaceV3.getInstance().updateDialogs();
        });
    }

    /** After the confirm, removes the members marked for removal and adds the added ones. */
    public static void showChatRoomManagerConfirm(final BaseFragment fragment, String content, final ArrayList<String> memberUidAdded, final ArrayList<String> memberUidRemoved, String roomName) {
        confirm(fragment.getParentActivity(), content, () -> {
            ChatChannel channel = fragment.currentChannel;
            // Removals run before additions, so a uid in both lists ends up a member. For example,
            // removed ["a"] and added ["a","b"] leave both a and b in memberUidArray.
            if (!memberUidRemoved.isEmpty()) {
                // The game gets a copy of each list, so later changes to the caller's lists cannot
                // alter what was sent.
                JniController.getInstance().excuteJNIVoidMethod("kickChatRoomMember", new Object[]{channel.channelID, new ArrayList<>(memberUidRemoved)});
                channel.memberUidArray.removeAll(memberUidRemoved);
            }
            if (!memberUidAdded.isEmpty()) {
                JniController.getInstance().excuteJNIVoidMethod("inviteChatRoomMember", new Object[]{channel.channelID, new ArrayList<>(memberUidAdded)});
                for (String uid : memberUidAdded) {
                    // Uids already present are skipped, so repeated invites never duplicate a
                    // member.
                    if (!channel.memberUidArray.contains(uid)) {
                        channel.memberUidArray.add(uid);
                    }
                }
            }
            DBManager.getInstance().updateChannel(channel);
            fragment.finishFragment();
            AZServiceInterfaceV3.getInstance().updateDialogs();
        });
    }

    /** Asks for the room's new name and renames it. */
    public static void showChatRoomModityName(final String channelId) {
        final Activity activity = ChatServiceController.getCurActivity();
        // Looks the room up with type 3, the type for which CSDialogsFragment opens room settings.
        final ChatChannel channel = ChannelManager.getInstance().getChannel(3, channelId);
        if (activity == null || channel == null) {
            return;
        }
        final EditText input = new EditText(activity);
        input.setText(channel.nameText);
        new AlertDialog.Builder(activity)
                .setTitle(LanguageManager.getLangByKey("170909"))
                .setView(input)
                .setPositiveButton(activity.getString(R.string.OK), (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    // A name that is blank after trimming changes nothing, although OK still
                    // closes the dialog.
                    if (!name.isEmpty()) {
                        // The local name and the database are updated before the game is told, so
                        // the refreshed list already shows the new name.
                        channel.nameText = name;
                        DBManager.getInstance().updateChannel(channel);
                        JniController.getInstance().excuteJNIVoidMethod("modifyChatRoomName", new Object[]{channelId, name});
                        AZServiceInterfaceV3.getInstance().updateDialogs();
                    }
                })
                .setNegativeButton(LanguageManager.getLangByKey("105207"), null)
                .show();
    }

    /** Tells the player that they were put out of the room; the close goes to the open screens. */
    public static void showKickOutConfirm(String content) {
        Activity activity = ChatServiceController.getCurActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog can't be cancelled, so back or an outside touch cannot close it; the player
        // must press OK, which posts clickKickOutAlertView to the open screens.
        new AlertDialog.Builder(activity)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.OK), (dialog, which) ->
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.clickKickOutAlertView))
                .show();
    }
}
