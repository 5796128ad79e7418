/*
 * Hosts the chat screens inside the game's activity as a Fragment. onCreateView builds an
 * ActionBarLayout, opens CSDialogsFragment with the fragment's arguments or an empty bundle, and
 * subscribes to chatForDialogOperate until the view is destroyed. Resume and pause are forwarded
 * to the layout.
 */
package com.talvidor.chatservicev3.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elex.chatservice.view.ICocos2dxChatListener;

import org.norvobex.messenger.NotificationCenter;
import org.norvobex.ui.ActionBar.ActionBarLayout;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.PlayerInfoActivity;

/**
 * The chat inside the game's activity: it holds the screens' ActionBarLayout and opens the dialog
 * list with its arguments; closing the last screen hides the chat.
 */
public class CSLaunchFragment extends Fragment implements NotificationCenter.NotificationCenterDelegate {
    public static FragmentActivity previousActivity;
    private ActionBarLayout actionBarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Theme.createChatResources(getActivity(), false);
        actionBarLayout = new ActionBarLayout(getActivity());
        actionBarLayout.onStackEmpty = () -> {
            // If the activity does not implement ICocos2dxChatListener, nothing happens when the
            // last screen closes.
            if (getActivity() instanceof ICocos2dxChatListener) {
                ((ICocos2dxChatListener) getActivity()).hideChatView();
            }
        };
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatForDialogOperate);
        actionBarLayout.presentFragment(new CSDialogsFragment(getArguments() != null ? getArguments() : new Bundle()));
        return actionBarLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBarLayout.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        actionBarLayout.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes before the layout is cleared, undoing the subscription made in
        // onCreateView.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatForDialogOperate);
        actionBarLayout.clear();
        super.onDestroyView();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only chatForDialogOperate is subscribed, so the id is not checked; args[0] must be a
        // Bundle.
        actionBarLayout.presentFragment(new PlayerInfoActivity((Bundle) args[0]));
    }
}
