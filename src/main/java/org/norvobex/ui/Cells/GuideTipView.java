/*
 * A guide tip bubble: a text label on a themed background, optionally preceded by a
 * pointing-finger icon painted straight onto the canvas. setGuideInfo picks the finger drawable
 * from the info's fingerType, fills the label from a language key, and moves the label's leading
 * margin to clear the icon or leave a small gap. onMeasure forces the height from getViewHeight,
 * which shrinks when no finger drawable is set.
 */
package org.norvobex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elex.chatservice.model.LanguageManager;
import com.talvidor.chatservicev3.Controller.GuideContoller;
import com.talvidor.chatservicev3.R;

import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.messenger.LocaleController;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.Components.LayoutHelper;

public class GuideTipView extends FrameLayout{
	private TextView nameText;
	private int viewHeight = 0;
	private int headWidth = 0;
	private int dividerWidth = 4;
	private boolean isNormalHeight = false;
	private Drawable guide_finger_Drawable;

	public GuideTipView(Context context) {
		super(context);
		// viewHeight and headWidth get the same value (45 dp on tablets, 55 dp on phones), so the
		// finger icon is a square as tall as the view.
		viewHeight = 				AndroidUtilities.isTablet() == true ? AndroidUtilities.dp(45) : AndroidUtilities.dp(55); 
		headWidth = 	AndroidUtilities.isTablet() == true ? AndroidUtilities.dp(45) : AndroidUtilities.dp(55);

		nameText = new TextView(context);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
		nameText.setTypeface(AndroidUtilities.getTypeface("AolMisc/font/Eras Demi ITC.ttf"));
		nameText.setTextColor(Theme.getColor("guide_tip_contentColor"));
		nameText.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		nameText.setBackgroundResource(R.drawable.guide_text_bg_v3);
		// The label's top margin of dividerWidth pushes it down from the top; setGuideInfo resets
		// it to 0 only when no finger is shown.
		addView(nameText,  LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL, 0, dividerWidth, 0, 0));
		// A FrameLayout skips onDraw by default, and the finger icon is painted there.
		setWillNotDraw(false);
	}

	public void setNormalHeight(boolean isNormal){
		isNormalHeight = isNormal;
	}

	public int getViewHeight(){
		// Without a finger the height drops by dividerWidth, e.g. 55 dp on a phone minus 4.
		return guide_finger_Drawable == null ? viewHeight- dividerWidth : viewHeight;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is taken exactly from the parent's spec; the parent's height is ignored and
		// replaced by getViewHeight.
		super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getViewHeight(), MeasureSpec.EXACTLY));
    }

	@Override
	protected void onLayout(boolean changed, int l,int t, int r, int b) {
		LayoutParams layoutparam = (FrameLayout.LayoutParams)nameText.getLayoutParams();
		// The right edge handed to FrameLayout is widened by the label's leading margin.
		super.onLayout(changed, l, t, r + layoutparam.leftMargin, b);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(guide_finger_Drawable != null) {
			// Icon is a square headWidth wide at the leading edge, centred vertically; with the
			// default sizes headWidth equals viewHeight, so the top is 0 and the bottom is viewHeight.
			int left = LocaleController.isRTL ? getMeasuredWidth() - headWidth : 0;
			guide_finger_Drawable.setBounds(left, (viewHeight - headWidth) / 2, left + headWidth, (viewHeight + headWidth) / 2);
		    guide_finger_Drawable.draw(canvas);
		}
	}

	public void setGuideInfo(GuideContoller.GuideInfo guideInfo) {

		// A null info leaves text, icon and margins unchanged.
		if (guideInfo != null) {
			// Type 1 selects the left finger and 2 the right; any other value keeps whatever
			// drawable an earlier call set.
			if (guideInfo.fingerType == 1) {
				guide_finger_Drawable = getContext().getResources().getDrawable(R.drawable.guide_finger_left_v3);
			} else if(guideInfo.fingerType == 2) {
				guide_finger_Drawable = getContext().getResources().getDrawable(R.drawable.guide_finger_right_v3);
			}
			nameText.setText(LanguageManager.getLangByKey(guideInfo.langKey));
			LayoutParams lp = (LayoutParams) nameText.getLayoutParams();
			// With a finger the label starts headWidth in, just past the icon; without one it
			// starts a small dp gap in.
			if (guide_finger_Drawable != null) {
				lp.leftMargin = headWidth;
			} else {
				lp.leftMargin = AndroidUtilities.dp(dividerWidth);
				lp.topMargin = 0;
			}
			nameText.setLayoutParams(lp);

			 // Redraws so onDraw places the new finger icon.
			 invalidate();
		}
	}
}
