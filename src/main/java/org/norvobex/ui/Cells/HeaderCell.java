/*
 * A fixed-height section header: a background image filling the cell with a 5 dp inset on each
 * side, and a text label layered above it, aligned to the reading direction. Callers change the
 * text, its colour or the label's background through the setters, or reach the TextView itself
 * through getTextView.
 */
package org.norvobex.ui.Cells;

import android.content.Context;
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

public class HeaderCell extends FrameLayout {

	private TextView textView;

	public HeaderCell(Context context) {
		super(context);

		ImageView backgroundView = new ImageView(getContext());
		backgroundView.setBackgroundResource(R.drawable.member_section_cell_bg_v3);
		// Added first so it sits beneath the label in the FrameLayout's draw order.
		addView(backgroundView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP,5, 0, 5, 0));

		textView = new TextView(getContext());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		textView.setTypeface(AndroidUtilities.getTypeface("AolMisc/font/Eras Demi ITC.ttf"));
		textView.setTextColor(Theme.getColor("alliance_section_titleText"));
		textView.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		textView.setPadding(AndroidUtilities.dp(10), 0, 0, 0);
		// Side margins of the label in dp: 15 on phones, 10 on tablets, with 3 dp above and below.
		int textViewPadding = 15;
		if(AndroidUtilities.isTablet()) {
			textViewPadding = 10;
		}
		addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL, textViewPadding, 3, textViewPadding, 3));
	}

	public TextView getTextView() {
		return textView;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is fixed at 50 dp on tablets and 55 dp on phones whatever the content; width is
		// taken exactly from the parent.
		super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(AndroidUtilities.isTablet() ? 50 : 55), MeasureSpec.EXACTLY));
    }

	public void setText(String text) {
		textView.setText(text);
	}
	
	public void setTextColor(int color) {
		textView.setTextColor(color);
	}
	/**
	 * Changes only the label's own background, not the inset background image behind it.
	 */
	public void setTextBackGround(Drawable color) {
		textView.setBackgroundDrawable(color);
	}
}
