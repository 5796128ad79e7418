package org.norvobex.ui.Cells;

import android.content.Context;
import android.view.View;

import org.norvobex.messenger.AndroidUtilities;

/**
 * A thin spacer between sections; its owner sets its background.
 */
public class ShadowSectionCell extends View {

    public ShadowSectionCell(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always 2dp whatever the parent asks; the width follows the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(2), MeasureSpec.EXACTLY));
    }
}
