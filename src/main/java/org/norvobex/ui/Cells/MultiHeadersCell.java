/*
 * A row of up to six round user avatars in equal columns, followed by a trailing arrow or ellipsis
 * icon, optionally over a translucent rounded rectangle. setUsers makes one ImageReceiver per
 * leading user, but the avatar size is known only after measuring, so onMeasure derives headWidth
 * from the width and updateAvatarImages reapplies radius and head images. onDraw positions the
 * avatars column by column, then draws them and the trailing icon; attach and detach are forwarded
 * to every receiver.
 */
package org.norvobex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.elex.chatservice.model.UserInfo;

import java.util.ArrayList;

import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.messenger.ImageReceiver;
import org.norvobex.ui.ActionBar.Theme;

public class MultiHeadersCell extends FrameLayout {
	private ArrayList<UserInfo> users;
	private ArrayList<ImageReceiver> avatarImages = new ArrayList<>();
	private Drawable rightDrawable;
	private boolean drawBackRect = false;
	private int headMargin;
	private int headWidth;
	private int viewHeight = 0;
	private int subViewWidth = 0;
	private int maxSubViewsNum = 0;
	private int dividerWidth = 0;

	public MultiHeadersCell(Context context) {
		super(context);

		// Seven columns on tablets and phones alike; setUsers keeps at most one fewer, six
		// avatars.
		maxSubViewsNum = AndroidUtilities.isTablet() == true ? 7: 7;

		dividerWidth = 		AndroidUtilities.isTablet() == true ? AndroidUtilities.dp(12) : AndroidUtilities.dp(12);
		viewHeight = 			AndroidUtilities.isTablet() == true ? AndroidUtilities.dp(70) : AndroidUtilities.dp(74);
		headMargin = 		AndroidUtilities.dp(11);

		rightDrawable = Theme.head_cell_arrowDrawable;
		setWillNotDraw(false);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
    	int measuredWidth = getMeasuredWidth();
		// At density 3 with a 1080 px width: (1080 - 36) / 7 = 149, minus the 33 px margin gives a
		// 116 px head, and subViewWidth becomes 149.
		headWidth = (measuredWidth - dividerWidth) / maxSubViewsNum - headMargin;
		subViewWidth = headWidth + headMargin;
		// The column step never exceeds the row height (222 px in that example, so 149 stands).
		subViewWidth = subViewWidth < viewHeight ? subViewWidth : viewHeight;
    	// setUsers may run before the first measure, while headWidth is still 0, so radii and
    	// images are refreshed here.
    	updateAvatarImages();
    }

	@Override
	public void onDraw(Canvas canvas) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if(drawBackRect){
			int space = AndroidUtilities.dp(10);
			
			canvas.save();
			RectF rect_bg = new RectF();
			Paint backPaint = new Paint();
			// Fill at alpha 40 of 255, inset 10 dp from every edge, with 8 dp corners.
			backPaint.setARGB(40,124, 115, 94);
			backPaint.setAntiAlias(true);
			rect_bg.set(space, space, width - space, height - space);
			canvas.drawRoundRect(rect_bg, AndroidUtilities.dp(8), AndroidUtilities.dp(8), backPaint);
			canvas.restore();
		}

		int column = 0;
		for(ImageReceiver image : avatarImages){
			// Column n starts at dividerWidth + n * subViewWidth; each avatar is centred
			// vertically.
			image.setImageCoords(dividerWidth + subViewWidth * column, (viewHeight - headWidth)/2, headWidth, headWidth);
			column ++;
		}

		int right_w = rightDrawable.getIntrinsicWidth();
		int right_h = rightDrawable.getIntrinsicHeight();
		// The left edge is the icon's width plus 12 dp from the right, and the right edge is
		// dividerWidth (also 12 dp) in, so the icon keeps its intrinsic width.
		rightDrawable.setBounds(width - right_w - AndroidUtilities.dp(12), (viewHeight - right_h) / 2, width - dividerWidth, (viewHeight + right_h) / 2);

		for(ImageReceiver image : avatarImages){
			image.setBackDrawable(Theme.player_head_bg_bigDrawable);
			image.draw(canvas);
		}
	    rightDrawable.draw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		for(ImageReceiver image : avatarImages){
			image.onAttachedToWindow();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		for(ImageReceiver image : avatarImages){
			image.onDetachedFromWindow();
		}
	}

	public void setUsers(ArrayList<UserInfo> userInfos, int rightIconType, boolean isDrawBg) {
		this.users = userInfos;
		
		// Old receivers are dropped; a null or empty list leaves no avatars but still updates the
		// icon and background flag.
		avatarImages.clear();
		if(userInfos != null && userInfos.size() > 0) {
			int index = 0;
			for(UserInfo user : userInfos) {
				// Only indices 0 to 5 get an avatar; a seventh user onward is ignored.
				if(index >= maxSubViewsNum - 1) break;
				ImageReceiver avatarImage = new ImageReceiver(this);
				// headWidth is 0 before the first measure, so this radius is redone in
				// updateAvatarImages.
				avatarImage.setRoundRadius((int) Math.ceil((float)headWidth / 2));
				avatarImages.add(avatarImage);
				avatarImage.setHeadImage(getContext(), user.headPic, user);
				index ++;
			}
			
		}

		// Any non-zero type shows the ellipsis, and type 0 the arrow.
		if(rightIconType != 0) {
			rightDrawable = Theme.head_cell_EllipsisDrawable;
		} else {
			rightDrawable = Theme.head_cell_arrowDrawable;
		}

		drawBackRect = isDrawBg;
		invalidate();
	}

	/**
	 * Run from onMeasure after headWidth changes, rebinding each receiver to its user with the new
	 * radius.
	 */
	private void updateAvatarImages(){
		int userIndex = 0;
		for(ImageReceiver image : avatarImages){
			// Images correspond to the first users by index; userIndex advances only for non-null
			// users, so a null entry shifts the pairing.
			UserInfo user = users.get(userIndex);
			if (user != null) {
				image.setRoundRadius((int) Math.ceil((float) headWidth / 2));
				image.setHeadImage(getContext(), user.headPic, user);
				userIndex++;
			}
		}
	}
}
