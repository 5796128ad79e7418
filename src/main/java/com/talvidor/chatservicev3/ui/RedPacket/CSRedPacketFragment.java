/*
 * Shows a red-packet popup for one chat message and keeps it in step with status updates for that
 * packet. The caller must pass the MsgItem through setRedPacketMsg before the view is built,
 * because createView calls refreshData, which reads the item without a null check. refreshData
 * fills the sender, texts and open/detail buttons from the item's attachmentId ("uid|kind") and
 * sendState, then starts an endless shake on the open button. Tapping open sends the packet uid
 * over JNI. Separately, updateRedPacketStatus notifications, observed while the fragment lives, go
 * to postRedPackageStatus, which either redraws the popup or hands the packet to the host as a
 * pick or view action.
 */
package com.talvidor.chatservicev3.ui.RedPacket;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.JniController;
import com.elex.chatservice.model.ConfigManager;
import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.MsgItem;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.util.ImageUtil;
import com.elex.chatservice.util.LogUtil;
import com.elex.chatservice.util.ScaleUtil;
import com.talvidor.chatservicev3.CSApplication;
import com.talvidor.chatservicev3.R;
import com.nineoldandroids.view.ViewHelper;

import org.apache.commons.lang.StringUtils;
import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.messenger.NotificationCenter;
import org.norvobex.ui.ActionBar.ActionBar;
import org.norvobex.ui.ActionBar.BaseFragment;
import org.norvobex.ui.ActionBar.Theme;

public class CSRedPacketFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
	
	private FrameLayout red_package_root_layout;
	private ImageView red_package_open_btn;
	private LinearLayout red_package_unhandlelayout;
	private LinearLayout red_package_warning_layout;
	private TextView red_package_warning;
	private TextView red_package_detail;
	private ImageView red_package_senderHeaderPic;
	/**
	 * The message on display. Click listeners capture the value it held at the last refreshData,
	 * and postRedPackageStatus reads it through getRedPacketMsg.
	 */
	private MsgItem redPackageItem;
	private View red_package_background_layout;
	/**
	 * Set only in createView. setHeadImageLayoutParams and the head image loading depend on it, so
	 * refreshData cannot run before the view exists.
	 */
	private Context _context;
	private TextView red_package_sendername;
	private TextView red_package_sendertip;
	private ImageView red_package_HeaderPicContainer;

	public CSRedPacketFragment(Bundle args) {
		super(args);
	}
	
	@Override
	public boolean onFragmentCreate() {
		arguments.getString("channelID");
		// Paired with the removeObserver call in onFragmentDestroy, so status notifications reach
		// this fragment only between create and destroy.
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.updateRedPacketStatus);
		
		return super.onFragmentCreate();
	}

	@Override
	public void onFragmentDestroy() {
		super.onFragmentDestroy();
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.updateRedPacketStatus);
	}
	
	@Override
	public View createView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (inflater != null) {
			fragmentView = inflater.inflate(R.layout.player_redpacket_fragment_v3,null,false);
		}
		_context = context;
		Theme.createChatResources(context, false);

		actionBar.setAllowOverlayTitle(true);
		actionBar.setOccupyStatusBar(false);
		actionBar.setBackButtonImage(R.drawable.ic_free_btnback_v3);
		actionBar.setTitle(LanguageManager.getLangByKey("79010903"));
		// Only item id -1 closes the fragment; every other id is ignored.
		actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
			@Override
			public void onItemClick(int id) {
				if (id == -1) {
					finishFragment();
				}
			}
		});

		// Any of these lookups may return null if the layout lacks the id. Later code null-checks
		// most of these views before using them.
		red_package_root_layout = fragmentView.findViewById(R.id.red_package_root_layout);
		red_package_background_layout = fragmentView.findViewById(R.id.red_package_background_layout);
		red_package_sendername = fragmentView.findViewById(R.id.red_package_sendername);
		red_package_sendertip = fragmentView.findViewById(R.id.red_package_sendertip);
		red_package_senderHeaderPic = fragmentView.findViewById(R.id.red_package_senderHeaderPic);
		red_package_HeaderPicContainer = fragmentView.findViewById(R.id.red_package_HeaderPicContainer);
		red_package_detail = fragmentView.findViewById(R.id.red_package_detail);
		red_package_warning = fragmentView.findViewById(R.id.red_package_warning);
		red_package_warning_layout = fragmentView.findViewById(R.id.red_package_warning_layout);
		red_package_open_btn = fragmentView.findViewById(R.id.red_package_open_btn);
		red_package_unhandlelayout = fragmentView.findViewById(R.id.red_package_unhandlelayout);
        refreshData();
		return fragmentView;
	}

	public void setRedPacketMsg(MsgItem msg){
		redPackageItem = msg;
	}

	public MsgItem getRedPacketMsg(){
		return redPackageItem;
	}

	/**
	 * Replaces the displayed message and redraws. Both the open-button listener and
	 * postRedPackageStatus use this after changing sendState.
	 */
	public void refreshData(MsgItem msg) {
		setRedPacketMsg(msg);
		refreshData();
	}
	
	public void refreshData(){
		String headPic;
		String name;
		UserInfo user;

		// The R.id.bg view is looked up on every refresh and is not null-checked, so the layout
		// must contain it whenever the festival flag is on.
		if(ChatServiceController.isFestivalRedPackageEnable) {
			LinearLayout red_package_bg = fragmentView.findViewById(R.id.bg);
			red_package_bg.setBackgroundResource(R.drawable.red_package_bg_festival);
		}
		// The root is hidden, resized and then shown again with alpha and scale forced to 1. This
		// leaves it fully visible whatever values ViewHelper set on it before.
		if(red_package_root_layout != null) {
			red_package_root_layout.setVisibility(View.GONE);
		}
		adjustRedPackageSize();
		if(red_package_background_layout != null) {
			red_package_background_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishFragment();
				}
			});
			red_package_background_layout.setVisibility(View.VISIBLE);
		}
		if(red_package_root_layout != null && red_package_root_layout.getVisibility() != View.VISIBLE)
			red_package_root_layout.setVisibility(View.VISIBLE);
		if(red_package_root_layout != null) {
			ViewHelper.setAlpha(red_package_root_layout, 1);
			ViewHelper.setScaleX(red_package_root_layout, 1);
			ViewHelper.setScaleY(red_package_root_layout, 1);
		}

		// Listeners are rebuilt on each refresh so they act on the current redPackageItem rather
		// than the one captured earlier.
		if(red_package_open_btn != null)
			red_package_open_btn.setOnClickListener(createOnClickLinstener("pickRedPackage",redPackageItem));

		if(red_package_detail != null)
			red_package_detail.setOnClickListener(createOnClickLinstener("viewRedPackage",redPackageItem));

		headPic = redPackageItem.getHeadPic();
		name = redPackageItem.getName();
		user = redPackageItem.getUser();

		// system red packets: the sender is shown as a built-in account instead of a player
		if(redPackageItem.post == MsgItem.POST_RED_PACKAGE) {
			user = null;
			// Split gives uid at index 0 and kind at index 1. For example, "abc|2" shows the
			// festival icon with text key 79011269. Any other kind, or any shape other than two
			// parts, keeps the message's own head pic and name, though user is still cleared.
			String[] redPackageInfoArr = redPackageItem.attachmentId.split("\\|");
			if(redPackageInfoArr.length == 2) {
				if(redPackageInfoArr[1].equals("1")) {
					headPic = "guide_player_icon";
					name = LanguageManager.getLangByKey("170145");
				} else if(redPackageInfoArr[1].equals("2")) {
					headPic = "festival_system_icon";
					name = LanguageManager.getLangByKey("79011269");
				}
			}
		}

		if(red_package_senderHeaderPic != null)
			ImageUtil.setHeadImage(_context, headPic,red_package_senderHeaderPic, user);
		setHeadImageLayoutParams();
		if(red_package_sendername != null)
			red_package_sendername.setText(name);
		if(red_package_sendertip != null)
			red_package_sendertip.setText(LanguageManager.getLangByKey("79011000",LanguageManager.getLangByKey("79010903")));
		
		if(red_package_detail != null)
			red_package_detail.setText(LanguageManager.getLangByKey("79011001"));
		
		// sendState 1 shows the open button, and the detail link only for the user's own message.
		// States 2 and 3 show a warning instead. Any other state, such as 0, leaves the
		// visibilities as they were.
		if(red_package_unhandlelayout != null && red_package_warning_layout != null){
			if(redPackageItem.sendState == 1){
				red_package_unhandlelayout.setVisibility(View.VISIBLE);
				red_package_warning_layout.setVisibility(View.GONE);
				red_package_detail.setVisibility(redPackageItem.isSelfMsg() ? View.VISIBLE : View.GONE	);
			}else if(redPackageItem.sendState == 2){
				red_package_unhandlelayout.setVisibility(View.GONE);
				red_package_warning_layout.setVisibility(View.VISIBLE);
				if(red_package_warning != null)
					red_package_warning.setText(LanguageManager.getLangByKey("79010918"));
				red_package_detail.setVisibility(View.VISIBLE);
			}else if(redPackageItem.sendState == 3){
				red_package_unhandlelayout.setVisibility(View.GONE);
				red_package_warning_layout.setVisibility(View.VISIBLE);
				if(red_package_warning != null){
					red_package_warning.setText(LanguageManager.getLangByKey("79010973",LanguageManager.getLangByKey("79010903")));
					red_package_detail.setVisibility(View.GONE);
				}
			}
		}
		// The animation is started through runOnUIThread rather than directly.
		AndroidUtilities.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				showRedPackageBtnAnimation();
			}
		});
	}
	
	
	private View.OnClickListener createOnClickLinstener(final String actionName, final MsgItem msgItem){
		return new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Log.i("CSRedPacketFragment", msgItem.attachmentId);
				// Index 0 is the packet uid sent to both JNI and the host, so attachmentId must
				// contain at least one part.
				final String[] redPackageInfoArr = msgItem.attachmentId.split("\\|");
				if(actionName.equals("pickRedPackage")){
					// handleRedPackageFinishState may move sendState to 3. In that case the popup
					// is only redrawn and no status request is sent.
					msgItem.handleRedPackageFinishState();
					if(msgItem.sendState == 3){
						refreshData(msgItem);
					}else{
						JniController.getInstance().excuteJNIVoidMethod("getRedPackageStatus", new Object[] { redPackageInfoArr[0]});
					}
				}else{
					// Any action other than pickRedPackage, here viewRedPackage from the detail
					// link, goes straight to the host with the message text and uid.
					AndroidUtilities.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							ChatServiceController.doHostAction(actionName, "", msgItem.msg,redPackageInfoArr[0], true);
						}
					});

				}
			}
		};
	}

	/**
	 * Sizes are scaled by ConfigManager.scaleRatio times the screen correction factor, or by 1
	 * when scaleRatio is not positive. For example, if dip2px gives 84 for 42 and 78 for 39, a
	 * ratio of 1.5 makes the container 126 px and the image 117 px. The int casts truncate.
	 */
	private void setHeadImageLayoutParams(){
		double scaleRatio = 1;
		if(ConfigManager.scaleRatio > 0)
			scaleRatio = ConfigManager.scaleRatio * CSApplication.getScreenCorrectionFactor();
		
		int headBoxHeight = (int)(ScaleUtil.dip2px(_context, 42) * scaleRatio);
		int headHeight = (int)(ScaleUtil.dip2px(_context, 39) * scaleRatio);
		if(red_package_senderHeaderPic != null){
			// The cast requires both views to sit inside a FrameLayout; any other parent throws
			// ClassCastException.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)red_package_senderHeaderPic.getLayoutParams();
			params.width = headHeight;
			params.height = headHeight;
			red_package_senderHeaderPic.setLayoutParams(params);
		}
		if(red_package_HeaderPicContainer != null){
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)red_package_HeaderPicContainer.getLayoutParams();
			params.width = headBoxHeight;
			params.height = headBoxHeight;
			red_package_HeaderPicContainer.setLayoutParams(params);
		}
	}
	
	// alternates a short shake of the open button with a 2 second pause, forever
	private void showRedPackageBtnAnimation(){

		if(red_package_open_btn != null){
			// A swing from -15 to 15 degrees around 50% x and 60% y of the button, 100 ms per run,
			// played 4 times (1 + 3 repeats), is about 400 ms of shaking.
			final RotateAnimation rotate = new RotateAnimation(-15, 15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.6f);
			rotate.setRepeatCount(3);
			rotate.setDuration(100);
			rotate.setRepeatMode(Animation.RESTART);

			// A rotation from 0 to 0 moves nothing. Its 2000 ms duration only serves as the pause
			// between shakes.
			final RotateAnimation rotate2 = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF,0.43f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate2.setDuration(2000);

			rotate2.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Each end listener resets and starts the other animation, which makes the two
					// alternate endlessly. Nothing in this class stops the loop.
					rotate.reset();
					red_package_open_btn.setAnimation(rotate);
					rotate.startNow();
					rotate2.cancel();
				}
			});
			rotate.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					rotate2.reset();
					red_package_open_btn.setAnimation(rotate2);
					rotate2.startNow();
					rotate.cancel();
				}
			});
			red_package_open_btn.setAnimation(rotate);
			rotate.startNow();
		}
	}
	
	/**
	 * Only text sizes are scaled here, by the raw scaleRatio without the screen correction factor
	 * that setHeadImageLayoutParams applies.
	 */
	protected void adjustRedPackageSize() {
		if(ConfigManager.getInstance().scaleFontandUI){
			double scaleRatio = 1;
			if(ConfigManager.scaleRatio > 0)
				scaleRatio = ConfigManager.scaleRatio;
			ScaleUtil.adjustTextSize(red_package_sendername, scaleRatio);
			ScaleUtil.adjustTextSize(red_package_sendertip, scaleRatio);
			ScaleUtil.adjustTextSize(red_package_detail, scaleRatio);
			ScaleUtil.adjustTextSize(red_package_warning, scaleRatio);
		}
	}
	
	/**
	 * With a non-empty uid, a positive status and a current item, status 2 for a uid already in
	 * redPackgeMsgGotArray resets sendState to 0 and opens the details. An update for this packet
	 * while sendState is 1 and status is not 1 is applied and redrawn. Any other combination asks
	 * the host to pick the packet.
	 */
	private void postRedPackageStatus(final String redPackageUid,final int status) {
		LogUtil.printVariablesWithFuctionName(Log.INFO, "chatservice.debug", "redPackageUid", redPackageUid, "status", status);
		
		final MsgItem currentPopupItem = getRedPacketMsg();
        
        if (!StringUtils.isEmpty(redPackageUid) && status > 0) {
            if (currentPopupItem != null) {
            	final String[] redPackageInfoArr = currentPopupItem.attachmentId.split("\\|");
                if (status == 2 && ChatServiceController.redPackgeMsgGotArray.contains(redPackageUid)) {
                    currentPopupItem.sendState = 0;
                    AndroidUtilities.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							ChatServiceController.doHostAction("viewRedPackage", "", currentPopupItem.msg,redPackageInfoArr[0], true);	
						}
					});
                } else if (redPackageUid.equals(redPackageInfoArr[0]) && currentPopupItem.sendState == 1 && status != 1) {
                    // For example, ("abc", 3) for "abc|1" in state 1 sets sendState to 3. The
                    // redraw then shows warning 79010973 and hides the detail link. This redraw
                    // runs on the caller's thread, not through runOnUIThread.
                    currentPopupItem.sendState = status;
                    refreshData(currentPopupItem);
                } else {
                    AndroidUtilities.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							ChatServiceController.doHostAction("pickRedPackage", "", currentPopupItem.msg,redPackageInfoArr[0], true);	
						}
					});
                }
            }
        } else {
        	// An empty uid or a status of 0 or below still triggers a pick action, but only when a
        	// message is set.
        	AndroidUtilities.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (currentPopupItem != null) {
                    	final String[] redPackageInfoArr = currentPopupItem.attachmentId.split("\\|");
						ChatServiceController.doHostAction("pickRedPackage", "", currentPopupItem.msg,redPackageInfoArr[0], true);
					}	
				}
			});
        }
    }
	
	@Override
	public void didReceivedNotification(int id, Object... args) {
		if (id == NotificationCenter.updateRedPacketStatus) {
			// args[0] must be a String and args[1] a non-null Integer; anything else throws
			// ClassCastException or NullPointerException on unboxing.
			String redPackUid = (String)args[0];
			int status = (Integer)args[1];
			postRedPackageStatus(redPackUid,status);
		}
	}

}
