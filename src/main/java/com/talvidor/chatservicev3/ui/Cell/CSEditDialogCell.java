/*
 * Builds an editable list row that wraps a DialogCell inside the parent's content frame. setDialog
 * binds a chat channel and turns on swiping, lets only type-2 channels be deleted, and pins
 * channels whose settings are "1". With no channel and selected equal to 1, it adds a create-room
 * button instead. That button checks the room quota through the native bridge, then either shows a
 * throttled hint or opens the member selector popup. The remaining methods pass through to the
 * wrapped dialog view.
 */
package com.talvidor.chatservicev3.ui.Cell;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.controller.JniController;
import com.elex.chatservice.controller.ServiceInterface;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.LanguageManager;
import com.talvidor.chatservicev3.R;
import com.talvidor.chatservicev3.ui.Room.CSMemberSelectorFragment;

import org.apache.commons.lang.StringUtils;
import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.ui.Cells.DialogCell;
import org.norvobex.ui.Cells.EditDialogCell;
import org.norvobex.ui.Components.LayoutHelper;

public class CSEditDialogCell extends EditDialogCell {
	private DialogCell dialogView;
	private ChatChannel dialog;
	private String dialogChannelID;
	/**
	 * The inner dialog view is created only when the content frame exists; setDialog and
	 * setSelected check it for null before use.
	 */
	public CSEditDialogCell(Context context) {
		super(context);
		  FrameLayout contentView = getContentView();
	      if (contentView != null) {
	    	  dialogView = new DialogCell(context, false);
	    	  contentView.addView(dialogView);
	      }
	}
	
	public void setDialog(ChatChannel dialog, int position, int selected){
		if(dialogView != null && dialog != null){
			dialogView.setDialog(dialog, position, selected);
			this.dialog = dialog;
			this.dialogChannelID = dialog != null ? dialog.channelID : dialogChannelID;
			setHorMovingEnabled(true);
			setDeleteEnable(dialog.channelType == 2);
			setStickyToTop(StringUtils.isNotEmpty(dialog.settings) && dialog.settings.equals("1"));
		}else if(selected == 1){
			ImageView createBtn = new ImageView(getContext());
			createBtn.setVisibility(View.VISIBLE);
			createBtn.setScaleType(ImageView.ScaleType.CENTER);
	    	createBtn.setImageResource(R.drawable.ic_add_channel_v3);
			
			createBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onCreateRoom();
				}
			});
			
	        FrameLayout contentView = getContentView();
	        contentView.addView(createBtn, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL| Gravity.TOP, 0, 10, 0, 0));
		}
	}
	
	private void onCreateRoom(){
        // Clicks within 2000 ms of the last quota hint do nothing at all; for example, with a hint
        // at t, a click at t+1500 opens nothing.
        if(System.currentTimeMillis() - ChatServiceController.flyHinttime >= 2000){
        	int value = JniController.getInstance().excuteJNIMethod(-1, "getCanCreateChatRoomNum", null).intValue();
	    	int curNum = ChannelManager.getInstance().gettingOwnerRoomCount();
			// Equal counts mean full: with a limit of 3 and 3 owned rooms, the hint is shown and
			// the time is recorded.
			if(curNum >= value){
	    		ChatServiceController.flyHinttime = System.currentTimeMillis();
	    		ServiceInterface.safeMakeText(ChatServiceController.getCurActivity(),LanguageManager.getLangByKey("173486"), Toast.LENGTH_SHORT);
	    	}else{
				Bundle args = new Bundle();
				// The selector opens only when the roomCreatePopup feature is on; otherwise the
				// click does nothing, and the bundle passed stays empty.
				if(AndroidUtilities.functionOpen(R.bool.roomCreatePopup)){
					CSMemberSelectorFragment memberSelector = new CSMemberSelectorFragment(args);
					memberSelector.showAtLocation(ChatServiceController.getCurActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
				}
	    	}
		}
	}
	
    /**
     * y arrives in the parent's coordinates and is moved into the cell's coordinates; for example,
     * y 250 with top 200 gives 50.
     */
    public boolean getAutoPlayTouch(float x, float y, int type)
    {
    	int top = getTop();
    	return dialogView.getAutoPlayTouch(x, y - top, type);
    }
	
	public void setIsAutoPlaySelected(boolean recycle){
		dialogView.setIsAutoPlaySelected(recycle);
	}
	
	public ChatChannel getDialog(){
		return dialog;
	}
	
	public String getDialogChannelID(){
		return dialogChannelID;
	}
	
	/**
	 * Does not call the superclass method; the selection reaches the inner dialog view only after
	 * a channel is bound.
	 */
	@Override
	public void setSelected(boolean selected){
		if(dialogView != null && dialog != null){
			dialogView.setDialogSelected(selected);
		}
	}
	
	public boolean getDialogSelected(){
		return dialogView.getDialogSelected();
	}
}
