/*
 * A non-cancelable confirmation dialog that asks whether to send a player's question as a
 * network-ping conversation message. The constructor inflates a layout that is looked up by name
 * at runtime and makes the dialog itself the click listener for both buttons. It then sizes the
 * window as a fraction of the screen, based on orientation. Confirming forwards the question to
 * whichever chat activity and fragment are currently available, then asks ABPopManager to dismiss
 * the dialog; declining only asks it to dismiss.
 */
package com.miraro.chatbot.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.controller.ABPopManager;
import com.miraro.chatbot.op.ChatMainFragment;
import com.miraro.chatbot.utils.CommonUtils;
import com.miraro.chatbot.utils.DensityUtil;
import com.miraro.chatbot.utils.ResUtils;
import com.miraro.chatbot.view.ChatServiceActivity;

public class ABNetworkPingDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView tv_network_ping_no;
    private TextView tv_network_ping_yes;
    /**
     * The question text sent on confirm; if it is empty, the yes button does nothing.
     */
    private String playerQuestion;

    public ABNetworkPingDialog(Context context, String playerQuestion) {
        super(context);
        this.mContext = context;
        this.playerQuestion=playerQuestion;
        init();
    }

    private void init(){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View _dialogView = inflater.inflate( ResUtils.getLayoutId(mContext,"ab_network_ping_view"), null);
        tv_network_ping_no = (TextView) _dialogView.findViewById(ResUtils.getId(mContext,"id","tv_network_ping_no"));
        tv_network_ping_yes = (TextView) _dialogView.findViewById(ResUtils.getId(mContext,"id","tv_network_ping_yes"));
        tv_network_ping_no.setOnClickListener(this);
        tv_network_ping_yes.setOnClickListener(this);

        // Back presses and outside taps cannot close the dialog, so it ends only through the two
        // buttons.
        this.setCancelable(false);
        // This must run before setContentView below, or Android throws when the feature is
        // requested.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
        }
        this.setContentView(_dialogView);
        //getting window object
        Window dialogWindow = this.getWindow();

        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  //获取窗口高宽类
        // Sizing is skipped if no window service is returned. The cast below requires mContext to
        // be an Activity.
        if(m != null) {
            Display d = m.getDefaultDisplay();  //获取屏幕解析度
            //setting window dimentions
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            //Obtaining screen orientation
            //Setting width for landscape
            if (DensityUtil.isLandscapeScreenChange((Activity) mContext)) {
                // For example, a landscape display of 1920 by 1080 gives a height of 324 and a
                // width of 960.
                p.height = (int) (d.getHeight() * 0.3);
                p.width = (int) (d.getWidth() * 0.5);
            } else {
                p.height = (int) (d.getHeight() * 0.2);
                p.width = (int) (d.getWidth() * 0.6);
            }
            dialogWindow.setAttributes(p);
        }
    }

    public void showNetworkPingDialog(){
        show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResUtils.getId(mContext,"id","tv_network_ping_yes")){
            //send conversation networkping
            if(!CommonUtils.isEmpty(playerQuestion)){
                // When the question is empty, this branch is skipped and the dialog stays open.
                disponseConversationNetworkPingData();
                ABPopManager.getInstance().dismissNetworkPingDialog();
            }
        }else if(id == ResUtils.getId(mContext,"id","tv_network_ping_no")){
            ABPopManager.getInstance().dismissNetworkPingDialog();
        }
    }

    /**
     * Sends the player's question as a network ping message to the open chat activity and/or fragment.
     */
    private void disponseConversationNetworkPingData() {
        ChatMainActivity mChatActivity = ChatServiceActivity.getChatActivity();
        ChatMainFragment mChatFragment = ChatServiceActivity.getChatFragment();
        // If neither the activity nor the fragment is available, nothing is sent, but the caller
        // still dismisses the dialog.
        if (mChatActivity != null || mChatFragment != null) {
            if (mChatActivity != null) {
                // Each target gets its own System.currentTimeMillis() call, so the two timestamps
                // can differ.
                mChatActivity.doSendConversationNetworkPingMsg("0", playerQuestion, String.valueOf(System.currentTimeMillis()));
            }
            if (mChatFragment != null) {
                mChatFragment.doSendConversationNetworkPingMsg("0", playerQuestion, String.valueOf(System.currentTimeMillis()));
            }
        }
    }
}
