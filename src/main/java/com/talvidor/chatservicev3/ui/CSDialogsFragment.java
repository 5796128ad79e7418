/*
 * Lists the chat's dialogs held by AZMessageController and opens the screen that fits a tapped
 * one. On creation the fragment subscribes to the reload notifications, makes the argument
 * bundle's channel current and reloads the dialogs. Each notification then rebinds the whole list;
 * sendMsgToUser first switches to the channel in its bundle. The adapter reads dialogs from the
 * controller on every call, so a rebind shows whatever the controller holds at that moment.
 */
package com.talvidor.chatservicev3.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elex.chatservice.model.ChatChannel;
import com.talvidor.chatservicev3.Controller.AZMessageController;
import com.talvidor.chatservicev3.R;
import com.talvidor.chatservicev3.ui.Room.CSChatRoomSettingFragment;

import org.norvobex.messenger.NotificationCenter;
import org.norvobex.ui.ActionBar.ActionBar;
import org.norvobex.ui.ActionBar.ActionBarMenu;
import org.norvobex.ui.ActionBar.BaseFragment;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.Cells.ImageTextCell;
import org.norvobex.ui.Components.LayoutHelper;
import org.norvobex.ui.Components.RecyclerListView;
import org.norvobex.ui.PlayerInfoActivity;

/**
 * The chat's first screen: the dialogs of AZMessageController, rebound whenever they reload. A
 * room opens its settings, a player or the alliance its info screen.
 */
public class CSDialogsFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Each of these ids causes a full rebind in didReceivedNotification. The same array drives
     * subscribing and unsubscribing, which keeps the two paired.
     */
    private static final int[] RELOADS = {NotificationCenter.dialogsNeedReload, NotificationCenter.messagesDidLoaded,
            NotificationCenter.didReceivedNewMessages, NotificationCenter.sendMsgToUser};
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public CSDialogsFragment(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        for (int id : RELOADS) {
            NotificationCenter.getInstance().addObserver(this, id);
        }
        // The channel is chosen and the load started before the base class finishes creating the
        // fragment.
        openChannel(arguments);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Removes every observer added in onFragmentCreate, so no notification reaches a destroyed
        // fragment.
        for (int id : RELOADS) {
            NotificationCenter.getInstance().removeObserver(this, id);
        }
    }

    /** Makes the bundle's channel, if any, the current one, and reloads the dialogs. */
    private void openChannel(Bundle bundle) {
        // Without a bundle or a "channelID" string, the current channel stays as it was, but the
        // dialogs still reload.
        if (bundle != null && bundle.getString("channelID") != null) {
            AZMessageController.getInstance().setCurrentChannelID(bundle.getString("channelID"));
        }
        AZMessageController.getInstance().loadDialogs();
    }

    @Override
    public View createView(Context context) {
        Theme.createChatResources(context, false);
        actionBar.setTitle(context.getString(R.string.app_name));
        actionBar.setOccupyStatusBar(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only the back item is handled. It closes this screen, and inside
                // CSLaunchActivity closing the last screen also finishes the activity.
                if (id == ActionBarMenu.MENU_VIEW_BACK) {
                    finishFragment();
                }
            }
        });
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundDrawable(Theme.fragment_commonBgDrawable);
        RecyclerListView listView = new RecyclerListView(context);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                // The count and each bind come straight from the controller's list, so there is no
                // local copy to keep in step.
                return AZMessageController.getInstance().dialogs.size();
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageTextCell cell = new ImageTextCell(context);
                cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                return new RecyclerListView.Holder(cell);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((ImageTextCell) holder.itemView).setChannel(AZMessageController.getInstance().dialogs.get(position));
            }
        });
        // The tapped position is looked up in the controller's list at click time.
        listView.setOnItemClickListener((view, position) -> openDialog(AZMessageController.getInstance().dialogs.get(position)));
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        // The action bar is added after the list so that it is drawn on top of it.
        frameLayout.addView(actionBar);
        return frameLayout;
    }

    @Override
    public void initActionMenu() {
        ActionBarMenu leftMenu = actionBar.createLeftMenu();
        leftMenu.clearItems();
        leftMenu.addItem(ActionBarMenu.MENU_VIEW_BACK, R.drawable.ic_free_btnback_v3);
    }

    private void openDialog(ChatChannel channel) {
        // The tapped channel becomes current whatever its type, even a type that opens no screen
        // below.
        AZMessageController.getInstance().setCurrentChannelID(channel.channelID);
        Bundle args = new Bundle();
        args.putString("channelID", channel.channelID);
        args.putInt("channelType", channel.channelType);
        // Type 3 opens room settings. Type 2 opens player info with uid set to the channel id and
        // showType 0. Type 1 opens it with showType 1 and no uid. Any other type opens nothing.
        if (channel.channelType == 3) {
            presentFragment(new CSChatRoomSettingFragment(args));
        } else if (channel.channelType == 2 || channel.channelType == 1) {
            if (channel.channelType == 2) {
                args.putString("uid", channel.channelID);
            }
            args.putInt("showType", channel.channelType == 2 ? 0 : 1);
            presentFragment(new PlayerInfoActivity(args));
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.sendMsgToUser) {
            // args[0] must be a Bundle; its channel becomes current and the dialogs reload before
            // the rebind below.
            openChannel((Bundle) args[0]);
        }
        // adapter is null until createView has run, so any notification that comes earlier does
        // not rebind.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
