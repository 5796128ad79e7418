package com.elex.chatservice.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/** Scales sizes to the screen and to the game's UI scale. */
public class ScaleUtil {
	public static int dip2px(Context context, float dip) {
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 is 4.5, giving 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void adjustTextSize(TextView textView, double scaleRatio) {
		if (textView != null) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textView.getTextSize() * scaleRatio));
		}
	}
}
