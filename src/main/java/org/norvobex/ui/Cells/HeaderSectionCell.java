/*
 * A fixed-height menu section header with three overlaid children: a leading icon, a label centred
 * horizontally (right-aligned in RTL), and a trailing icon that is created invisible.
 * setTextAndIcon fills the label and the leading icon, and tints that icon with the same theme
 * colour the label text uses.
 */
package org.norvobex.ui.Cells;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvidor.chatservicev3.R;

import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.messenger.LocaleController;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.Components.LayoutHelper;

public class HeaderSectionCell extends FrameLayout {
	private TextView mMenuNameText;
	private ImageView mLeftMenuImage;
	/**
	 * Held in dp, not pixels; dp() converts it at measure time, and both icons are half of it, so
	 * 24 dp squares on tablets and 27 dp on phones.
	 */
	private final int viewHeight = AndroidUtilities.isTablet() == true ? 48 : 54; 
	private ImageView mRightIconImage;


	public HeaderSectionCell(Context context) {
		super(context);

		mLeftMenuImage =new ImageView(context);
		mLeftMenuImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(mLeftMenuImage, LayoutHelper.createFrame((int)(viewHeight * 0.5), (int)(viewHeight * 0.5), (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL));

		mMenuNameText = new TextView(context);
		mMenuNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		mMenuNameText.setTypeface(AndroidUtilities.getTypeface("AolMisc/font/Eras Demi ITC.ttf"));
		mMenuNameText.setTextColor(Theme.getColor("chat_actionCellText"));
		mMenuNameText.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		// In LTR the label is centred horizontally; in RTL it sits against the right edge.
		addView(mMenuNameText, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, ((LocaleController.isRTL ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL) | Gravity.CENTER_VERTICAL), 0, 0, 0, 0));

		mRightIconImage = new ImageView(context);
		mRightIconImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mRightIconImage.setVisibility(ImageView.INVISIBLE);
		mRightIconImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ui_icon_abve_v3));
	    // Placed at the right edge even in RTL, where the label is right-aligned as well.
	    addView(mRightIconImage, LayoutHelper.createFrame((int)(viewHeight * 0.5), (int)(viewHeight * 0.5), Gravity.RIGHT | Gravity.CENTER_VERTICAL));

		setWillNotDraw(false);
	}


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 48 dp on tablets and 54 dp on phones whatever the parent asks.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(viewHeight), MeasureSpec.EXACTLY));
    }

	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
	}

	public void setTextAndIcon(String menuName,int iconRes) {
		mMenuNameText.setText(menuName);
		// Switches the icon from CENTER_INSIDE to FIT_XY, so the drawable stretches to fill its
		// square.
		mLeftMenuImage.setScaleType(ImageView.ScaleType.FIT_XY);

		mLeftMenuImage.setImageDrawable(getContext().getResources().getDrawable(iconRes));
		// MULTIPLY tints the icon's pixels by the label's text colour so the two match.
		mLeftMenuImage.setColorFilter(new PorterDuffColorFilter(Theme.getColor("chat_actionCellText"), PorterDuff.Mode.MULTIPLY));

		
		setWillNotDraw(false);
		invalidate();
	}

}
