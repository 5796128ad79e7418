/*
 * Implements the chat service's V3 delegate. Many callbacks move onto the UI thread with
 * AndroidUtilities.runOnUIThread and then post a NotificationCenter event, often after reloading
 * dialogs through AZMessageController. The singleton registers itself with ServiceInterface inside
 * getInstance, so registration happens once, at first use. showNewActivity chooses the channel to
 * open and starts chat either as a CSLaunchActivity or as a CSLaunchFragment handed to the host
 * activity. Some work stays on the caller's thread: audio queueing in notifyMsgAdd, the chat-room
 * forwards and postRunnableToQueue.
 */
package com.talvidor.chatservicev3.Controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elex.chatservice.R;
import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.ServiceInterface;
import com.elex.chatservice.controller.ServiceInterfaceDelegate;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.ConfigManager;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.util.HtmlTextUtil;
import com.elex.chatservice.util.ResUtil;
import com.elex.chatservice.view.CommonPopupWindow;
import com.elex.chatservice.view.ICocos2dxChatListener;
import com.elex.chatservice.view.ICocos2dxScreenLockListener;
import com.talvidor.chatservicev3.CSApplication;
import com.talvidor.chatservicev3.Model.CSMessageObject;
import com.talvidor.chatservicev3.ui.CSDialogsFragment;
import com.talvidor.chatservicev3.ui.CSLaunchActivity;
import com.talvidor.chatservicev3.ui.CSLaunchFragment;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.messenger.DispatchQueue;
import org.norvobex.messenger.FileLog;
import org.norvobex.messenger.MediaController;
import org.norvobex.messenger.NotificationCenter;
import org.norvobex.messenger.Utilities;
import org.norvobex.messenger.query.StickersQuery;
import org.norvobex.ui.ActionBar.ActionBarLayout;
import org.norvobex.ui.ActionBar.BaseFragment;
import org.norvobex.ui.ActionBar.Theme;

public class AZServiceInterfaceV3 implements ServiceInterfaceDelegate {
    /**
     * Published with double-checked locking; volatile makes the fully built instance visible to
     * threads that skip the lock.
     */
    private static volatile AZServiceInterfaceV3 Instance = null;

    public void init() {

    }

    public static AZServiceInterfaceV3 getInstance() {
        AZServiceInterfaceV3 localInstance = Instance;
        if (localInstance == null) {
            synchronized (AZServiceInterfaceV3.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new AZServiceInterfaceV3();
                    // Registration sits inside the locked null check, so the delegate is handed to
                    // ServiceInterface only by the thread that creates the instance.
                    ServiceInterface.setServiceDelegateV3(Instance);
                }
            }
        }
        return localInstance;
    }

    @Override
    public void showNewActivity(final Activity activity, final String toUid, final int toUserChannelType, final boolean isNewPrivateChat) {

    }

    /**
     * Fills bundle with channelType and channelID (the intent extras too, in the first two cases),
     * then either launches CSLaunchActivity when isUnion is true or builds a CSLaunchFragment from
     * the bundle. A toUserChannelType of -1 skips channel selection, so chat opens with no channel
     * arguments.
     */
    @Override
    public void showNewActivity(final Activity activity, final String toUid, final int toUserChannelType, final boolean isNewPrivateChat, final boolean isUnion) {
        Intent intent = new Intent(activity, CSLaunchActivity.class);
        Bundle bundle = new Bundle();
        if (toUserChannelType != -1) {
            final String channelID = AZMessageController.getInstance().getCurrentChannelID();
            final int curCType = ChatServiceController.getCurrentChannelType();

            // Reuses the open channel only when it has the requested type and a non-empty ID. For
            // example, asking for type 2 while a type 2 channel "x" is current opens "x" again
            // with no ChannelManager lookup.
            if (curCType == toUserChannelType && StringUtils.isNotEmpty(channelID)) {
                intent.putExtra("channelType", curCType);
                intent.putExtra("channelID", channelID);
                bundle.putInt("channelType", curCType);
                bundle.putString("channelID", channelID);
            } else {
                ChatChannel channel = ChannelManager.getInstance().getChannel(toUserChannelType);

                if (channel != null) {
                    // For type 2, a missing display name is filled from the current mail's
                    // opponentName, and a dialog reload is queued after the name is set.
                    if (toUserChannelType == 2) {
                        if (channel.nameText == null || channel.nameText.isEmpty()) {
                            channel.nameText = UserManager.getInstance().getCurrentMail().opponentName;
                        }
                        updateDialogs();
                    }
                    intent.putExtra("channelType", toUserChannelType);
                    intent.putExtra("channelID", channel.channelID);
                    bundle.putInt("channelType", toUserChannelType);
                    bundle.putString("channelID", channel.channelID);
                } else if (toUserChannelType != 0){
                    // Falls back to channel 0; with that not loaded either, the bundle stays empty
                    // as for -1.
                    channel = ChannelManager.getInstance().getChannel(0);
                    if (channel != null) {
                        // The fallback channel goes only into the bundle, not the intent extras;
                        // the isUnion path still carries it inside the "bundle" extra.
                        bundle.putInt("channelType", 0);
                        bundle.putString("channelID", channel.channelID);
                    }
                }
            }
        }

        // Stored in a static field before either launch path runs, whichever path is taken.
        if (activity instanceof ICocos2dxScreenLockListener) {
            CSLaunchActivity.previousActivity = ((ICocos2dxScreenLockListener) activity);
        }

        FileLog.d("Start New Chat Activity");
        if (isUnion) {
            intent.putExtra("bundle", bundle);
            activity.startActivity(intent);
        } else {
            // The non-union path needs a FragmentActivity host; for any other activity no chat
            // view is created.
            if (activity instanceof FragmentActivity) {
                CSLaunchFragment.previousActivity = ((FragmentActivity) activity);
                AndroidUtilities.getRealScreenSize();

                Fragment fragment = new CSLaunchFragment();
                fragment.setArguments(bundle);

                // The fragment reaches the screen only through a host that implements
                // ICocos2dxChatListener, and showsharelistview is posted only in that case.
                if (activity instanceof ICocos2dxChatListener) {
                    ((ICocos2dxChatListener) activity).onCreateChatView(fragment);
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.showsharelistview);
                }
            }
        }
    }

    /**
     * On the UI thread, reloads the dialog list when AZMessageController does not yet know the
     * channel or the batch is new. It then posts messagesDidLoaded for history or
     * didReceivedNewMessages for new messages. For example, a history batch for an already loaded
     * channel posts messagesDidLoaded without reloading dialogs.
     */
    private void notifyMsgChange(final String channelId, final int channelType, final boolean isNewMessage) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ChatChannel channel = AZMessageController.getInstance().getChatChannel(channelId);
                if (channel == null || isNewMessage) {
                    AZMessageController.getInstance().loadDialogs();
                }
                if (!isNewMessage) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.messagesDidLoaded);
                } else {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.didReceivedNewMessages);
                }
            }
        });
    }

    @Override
    public void notifyMsgAdd(final String channelId, final int channelType, final MsgItem[] chatInfoArr) {
        // The whole batch counts as new or old by its first item alone; a null or empty array, or
        // a null first item, counts as not new.
        boolean isNewMessage = false;
        if (chatInfoArr != null && chatInfoArr.length > 0) {
            if (chatInfoArr[0] != null) {
                isNewMessage = chatInfoArr[0].isNewMsg;
            }
        }
        // 自动播放顶部频道大喇叭
        if (isNewMessage)
            this.notifyMsgAudioPlayList(chatInfoArr, channelId);

        notifyMsgChange(channelId, channelType, isNewMessage);
    }

    @Override
    public void updateDialogs() {
        // loadDialogs runs before dialogsNeedReload is posted, inside the same UI-thread runnable,
        // so listeners see the reloaded list.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AZMessageController.getInstance().loadDialogs();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.dialogsNeedReload);
            }
        });
    }

    @Override
    public void refreshSearchListData(final ArrayList<UserInfo> userArr) {
        // A null list posts nothing; an empty list is still posted.
        if (userArr != null) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatSearchResultsLoading, userArr);
                }
            });
        }
    }

    @Override
    public void postRedPackageStatus(final String redPackageUid, final int status) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateRedPacketStatus, redPackageUid, status);
            }
        });
    }

    @Override
    public void refreshRedPackageNum() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateRedPacketNum);
            }
        });
    }

    @Override
    public void loadChatChannel() {

    }

    @Override
    public void loadChatResources() {
        // Sticker checks and theme resources come first. The personal-chat preload runs only when
        // chat_v2_personal is set, and clearData runs last in every case.
        StickersQuery.checkStickers(0);
        StickersQuery.checkFeaturedStickers();
        Theme.createChatResources(null, true);
        if (ChatServiceController.chat_v2_personal) {
            AZMessageController.getInstance().preloadMoreMsg();
        }
        AZMessageController.getInstance().clearData();
    }

    @Override
    public void notifyLeaveChatRoom(String territoryUid) {
        // Chat-room callbacks pass unchanged to AZChatRoomController on the caller's thread.
        AZChatRoomController.getInstance().notifyLeaveChatRoom(territoryUid);
    }

    @Override
    public void loadChatRoomMembers() {
        AZChatRoomController.getInstance().loadChatRoomMembers();
    }

    @Override
    public void pushChatRoomMembers(JSONArray array) {
        AZChatRoomController.getInstance().pushChatRoomMembers(array);

    }

    /**
     * Acts only when the current activity is CSLaunchActivity and its top fragment is not
     * CSDialogsFragment and shows the channel whose ID equals roomId; a null or empty roomId never
     * matches. It then shows the kick-out confirmation, clears the auto-play audio list, ends any
     * recording and posts kickOutChatRoom.
     */
    @Override
    public void showKickOutAlert(final String roomId) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = ChatServiceController.getCurActivity();
                if (activity != null && activity instanceof CSLaunchActivity) {
                    CSLaunchActivity launchActivity = (CSLaunchActivity)activity;
                    ActionBarLayout actionBarLayout = launchActivity.getActionBarLayout();
                    // Guards the get(size - 1) below against an empty fragment stack.
                    if (actionBarLayout.fragmentsStack.size() > 0) {
                        BaseFragment lastfragment = actionBarLayout.fragmentsStack.get(actionBarLayout.fragmentsStack.size() - 1);
                        if (lastfragment != null && !(lastfragment instanceof CSDialogsFragment) && lastfragment.currentChannel!= null && !StringUtils.isEmpty(roomId) && roomId.equals(lastfragment.currentChannel.channelID)) {
                            AZMenuController.showKickOutConfirm(LanguageManager.getLangByKey("173492"));
                            MediaController.getInstance().clearAutoAudiioList();
                            if (AZAudioManager.isRecording()) {
                                AZAudioManager.finishRecord(false);
                            }
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.kickOutChatRoom);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void showToastCustom(final String icon, final String titleText, final String contentText, final float time, final float yTop) {
        // Shows a popup anchored to the top of drawerLayoutContainer, only while CSLaunchActivity
        // is the current activity; other activities get no toast.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = ChatServiceController.getCurActivity();
                if (activity != null && activity instanceof CSLaunchActivity) {
                    CSLaunchActivity launchActivity = (CSLaunchActivity)activity;
                    View mView = launchActivity.drawerLayoutContainer;

                    CommonPopupWindow mPopupWindow = new CommonPopupWindow(launchActivity, R.layout.toast_layout_multi_style,
                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT) {
                        private View view;
                        private TextView textTitleView;
                        private TextView textView;
                        private ImageView image;

                        @Override
                        protected void initView() {
                            view = getContentView();
                            image = view.findViewById(R.id.toastTitleIcon);
                            // icon is a drawable resource name resolved at run time; a name that
                            // resolves to 0 hides the icon view instead of setting a background.
                            int rid = ResUtil.getId(CSApplication.applicationContext, "drawable", icon);

                            if (rid != 0){
                                image.setBackgroundResource(rid);
                            } else
                                image.setVisibility(View.GONE);

                            textTitleView = view.findViewById(R.id.toasttitleText);
                            textTitleView.setTextColor(Theme.getColor("chat_serviceText"));
                            textTitleView.setMaxLines(1);
                            textTitleView.setText(titleText);

                            textView = view.findViewById(R.id.toastContentText);
                            textView.setTextColor(Theme.getColor("chat_serviceText"));
                            // The title is limited to one line set with setText; the content gets
                            // two ellipsized lines and is filled by HtmlTextUtil.parseContent.
                            textView.setMaxLines(2);
                            textView.setEllipsize(TextUtils.TruncateAt.END);

                            // time is in seconds; for example, 2.5 becomes 2500.
                            setDuringtion((int)(time * 1000));
                            setOutsideTouchable(false);

                            HtmlTextUtil.parseContent(textView, contentText);
                        }

                        @Override
                        protected void initEvent() {
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only a tap on the content does anything: it sends the host
                                    // action viewClashEventView and dismisses the popup. The title
                                    // and icon have no click handler.
                                    ChatServiceController.doHostAction("viewClashEventView", "", "", "", true);
                                    getPopupWindow().dismiss();
                                }
                            });
                        }
                    };

                    PopupWindow popupWindow = mPopupWindow.getPopupWindow();
                    popupWindow.setAnimationStyle(R.style.animTranslate);
                    // The vertical offset is scaled by scaleRatio times the screen correction
                    // factor when scaleRatio is positive, otherwise by 1, and a yTop of 0 means
                    // the default of 120. For example, scaleRatio 1.5 with a factor of 1 gives 180
                    // pixels for yTop 0 and 60 for yTop 40.
                    double scale = 1;
                    if (ConfigManager.scaleRatio > 0) {
                        scale = ConfigManager.scaleRatio * CSApplication.getScreenCorrectionFactor();
                    }
                    mPopupWindow.showAtLocation(mView, Gravity.TOP, 0, (int)(yTop == 0 ? 120 * scale : yTop * scale ));
                }
            }
        });
    }

    @Override
    public void viewNeedRefresh(final Object ... objects) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.vieNeedRefresh, objects);
            }
        });
    }

    @Override
    public void userInfoUpdate() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.userInfoDidLoaded);
            }
        });
    }

    /**
     * Runs on the caller's thread. Every item of the batch is queued for auto-play only when the
     * top chat room is active, world_voice_auto is on and the batch belongs to the type 3 channel
     * found by topChatRoomUid; batches from any other channel are ignored.
     */
    public void notifyMsgAudioPlayList(MsgItem[] chatInfoArr, String channelId) {
        if (ChatServiceController.isTopChatRoom()) {
            ChatChannel channel = ChannelManager.getInstance().getChannel(3, ChatServiceController.topChatRoomUid);
            if (ChatServiceController.world_voice_auto && channel != null && channel.channelID.equals(channelId)) {
                for (MsgItem info : chatInfoArr) {
                    AZAudioManager.notifyMsgAudioPlayList(info);
                }
            }
        }
    }

    @Override
    public void pauseAutoAudio() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The force flag is set before pausing, and resumeAutoAudio clears it before
                // resumePlayFirst, each inside its own UI-thread runnable.
                ChatServiceController.force_pause_voice_auto = true;
                CSMessageObject messageObject = MediaController.getInstance().getPlayingMessageObject();
                MediaController.getInstance().pauseMessage(messageObject);
            }
        });

    }

    @Override
    public void resumeAutoAudio() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ChatServiceController.force_pause_voice_auto = false;
                MediaController.getInstance().resumePlayFirst();
            }
        });
    }

    @Override
    public void closeChat() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Closing the chat reuses the appDidLogout notification.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.appDidLogout);
            }
        });
    }

    @Override
    public void postRunnableToQueue(String key, Runnable runnable, long delay) {
        // Maps key to one of four shared Utilities queues and posts runnable there with delay. An
        // unknown key leaves queue null, so the runnable is dropped without running; a null key
        // throws NullPointerException from the string switch.
        DispatchQueue queue = null;
        switch (key) {
            case "stageQueue":
                queue = Utilities.stageQueue;
                break;
            case "searchQueue":
                queue = Utilities.searchQueue;
                break;
            case "phoneBookQueue":
                queue = Utilities.phoneBookQueue;
                break;
            case "globalQueue":
                queue = Utilities.globalQueue;
                break;
        }
        if (queue != null)
            queue.postRunnable(runnable, delay);
    }
}
