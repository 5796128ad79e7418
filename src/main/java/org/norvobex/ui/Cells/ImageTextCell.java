/*
 * A list row showing a user's round avatar or a channel mark at the leading side, a name label,
 * and an optional divider along the bottom. setUser builds an ImageReceiver for the avatar and
 * setChannel picks a theme mark drawable; both set the label text, and onDraw paints whichever of
 * the two is set, so one cell shows both if both were called. The avatar receiver is passed window
 * attach and detach events. Height is viewHeight, or 10 dp more after setNormalHeight(true).
 */
package org.norvobex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.UserInfo;

import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.messenger.ImageReceiver;
import org.norvobex.messenger.LocaleController;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.Components.LayoutHelper;

public class ImageTextCell extends FrameLayout {
	private Drawable chat_channel_mark_Drawable;
	private TextView nameText;
	private Drawable dividerDraw;
	private ImageReceiver avatarImage;
	private int viewHeight = 0;
	private int headWidth = 0;
	private int dividerWidth = 0;
	private boolean isNormalHeight = false;
	private boolean drawDivider = false;

	public ImageTextCell(Context context) {
		super(context);


		// Sizes in dp: height 55 on tablets and 65 on phones, side gap 15 and 20, image 35 and 50.
		viewHeight = 			AndroidUtilities.isTablet() == true ? AndroidUtilities.dp(55) : AndroidUtilities.dp(65);
		dividerWidth = 		AndroidUtilities.isTablet() == true ? AndroidUtilities.dp(15) : AndroidUtilities.dp(20);
		headWidth = 			AndroidUtilities.isTablet() == true ? AndroidUtilities.dp(35) : AndroidUtilities.dp(50);

		// Leading margin of the label in dp: 65 on tablets, 90 on phones, past the image's far
		// edge at 15+35=50 and 20+50=70.
		int paddingTX = 65;
		if(!AndroidUtilities.isTablet()) paddingTX += 25;

		nameText = new TextView(context);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		nameText.setTypeface(AndroidUtilities.getTypeface("AolMisc/font/Eras Demi ITC.ttf"));
		nameText.setTextColor(Theme.getColor("alliance_member_nameText"));
		nameText.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		addView(nameText,  LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL, paddingTX, 0, 0, 0));
		setWillNotDraw(false);
	}

	public void setNormalHeight(boolean isNormal){
		isNormalHeight = isNormal;
	}

	public int getViewHeight(){
		// For example a phone row is 65 dp, or 75 dp when set to normal height.
		return isNormalHeight == true ? viewHeight + AndroidUtilities.dp(10) : viewHeight;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getViewHeight(), MeasureSpec.EXACTLY));
    }

	@Override
	public void onDraw(Canvas canvas) {
		if(avatarImage != null){
			// In RTL the headWidth-wide image ends dividerWidth before the right edge.
			avatarImage.setImageCoords(LocaleController.isRTL ? getMeasuredWidth() - dividerWidth - headWidth : dividerWidth, (getViewHeight() - headWidth)/2, headWidth, headWidth);
			avatarImage.setBackDrawable(Theme.player_head_bg_bigDrawable);
			avatarImage.draw(canvas);
		}

		if(chat_channel_mark_Drawable != null){
			// The mark is 80% of headWidth, 40 dp on phones, and is centred against viewHeight
			// rather than getViewHeight, so at normal height it sits higher than the avatar would.
			int left = LocaleController.isRTL ? getMeasuredWidth() - dividerWidth - (int)(headWidth * 0.8) : dividerWidth;
			int markSize = (int)(headWidth * 0.8);
			chat_channel_mark_Drawable.setBounds(left, (viewHeight - markSize) / 2, left + markSize, (viewHeight + markSize) / 2);
		    chat_channel_mark_Drawable.draw(canvas);
    	}
		
		// The divider runs from past the image to the far edge, as a 12 dp tall strip at the
		// bottom.
		if (drawDivider && dividerDraw != null) {
			int leftDivider;
			int rightDivider;
			if (LocaleController.isRTL) {
				leftDivider = 0;
				rightDivider = getMeasuredWidth() - dividerWidth - headWidth;
			} else {
				leftDivider = dividerWidth + headWidth;
				rightDivider = getMeasuredWidth();
			}
			dividerDraw.setBounds(leftDivider, getViewHeight() - AndroidUtilities.dp(12f), rightDivider, getViewHeight());
			dividerDraw.draw(canvas);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(avatarImage != null){
			avatarImage.onAttachedToWindow();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(avatarImage != null){
			avatarImage.onDetachedFromWindow();
		}
	}

	public void setUser(UserInfo userInfo) {

		if (userInfo != null) {
			avatarImage = new ImageReceiver(this);
			// Radius is half of headWidth rounded up, which makes the avatar a circle, e.g. 25 dp
			// for a 50 dp head.
			avatarImage.setRoundRadius((int) Math.ceil((float)headWidth / 2));
			avatarImage.setHeadImage(getContext(), userInfo.headPic, userInfo);
			// A null user leaves the avatar and name as they were, but the view is still redrawn.
			nameText.setText(userInfo.userName);
		}

		invalidate();
	}

	public void setChannel(ChatChannel channel) {

		if (channel != null) {
			// Type 0 shows the world mark and 1 the alliance mark; any other type keeps an earlier
			// mark.
			if (channel.channelType == 0) {
				chat_channel_mark_Drawable = Theme.chat_channel_mark_world_Drawable;
			} else if (channel.channelType == 1) {
				chat_channel_mark_Drawable = Theme.chat_channel_mark_alliance_Drawable;
			}
			nameText.setText(channel.nameText);
		}

		invalidate();
	}

	public void setDividerDraw(Drawable lineDrawable){
		dividerDraw = lineDrawable;
		// The flag stays true even for a null drawable; onDraw's null check then skips the
		// divider.
		drawDivider = true;
		invalidate();
	}
}
