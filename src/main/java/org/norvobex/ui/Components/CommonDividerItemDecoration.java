/*
 * Spaces RecyclerView rows apart and paints the theme's common line into each gap. getItemOffsets
 * reserves dividerHeight pixels under each row except the adapter's final one. onDraw fills that
 * strip under each attached child except the last one attached.
 */
package org.norvobex.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.ui.ActionBar.Theme;

/**
 * Leaves a gap below every row but the last and draws the common line in it; the type is the
 * gap in dp.
 */
public class CommonDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int dividerHeight;

    public CommonDividerItemDecoration(int type, Context context) {
        // The dp count is converted to pixels once here, and both the reserved offset and the
        // painted strip use this same height, so the line fills the gap exactly.
        dividerHeight = AndroidUtilities.dp(type);
        // This runs in the constructor, before any onDraw paints Theme.common_line_Drawable.
        Theme.createChatResources(context, false);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A missing adapter counts as last, so no gap is reserved.
        boolean last = parent.getAdapter() == null || position == parent.getAdapter().getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : dividerHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            Theme.common_line_Drawable.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + dividerHeight);
            Theme.common_line_Drawable.draw(canvas);
        }
    }
}
