/*
 * Inflates a fixed item layout into itself and stacks its children vertically, each one placed
 * below the previous one with its margins and the cell's padding applied. The constructor looks up
 * the content frame, item layout, operate area and its lock and delete images, and the getters
 * hand these to callers. After each layout pass, layoutWidth and layoutHeight hold the measured
 * width and the stacked height of the children, so they only mean something once the cell has been
 * laid out. setDeleteEnable reads the operate area's width, so it only moves that area after
 * layout.
 */
package org.norvobex.ui.Cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvidor.chatservicev3.R;

public class EditDialogCell extends ViewGroup {

    private FrameLayout contentView;
    private View itemLayout;
    private RelativeLayout itemDelete;
    private ImageView channelDeleteView;
    private ImageView channelStickyTop;
    private int layoutWidth;
    private int layoutHeight;

    /**
     * Only stored and returned here; nothing in this cell's own measuring or layout reads it.
     */
    private boolean isHorMovingEnabled = false;

    /**
     * Plain margin params. Every child must carry this type so that onMeasure and onLayout can
     * cast to it and read the four margins.
     */
    public static class StackLayoutParams extends ViewGroup.MarginLayoutParams {

        public StackLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public StackLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public StackLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public StackLayoutParams(int w, int h) {
            super(w, h);
        }
    }

    public EditDialogCell(Context context) {
        super(context);

        // Passing this cell as the root attaches the inflated views as children of the stack, so
        // the findViewById lookups below only succeed after this call.
        inflate(context, R.layout.edit_item_layout_v3, this);

        contentView = (FrameLayout) findViewById(R.id.item_content);
        itemLayout = (RelativeLayout) findViewById(R.id.item_layout);
        itemDelete = (RelativeLayout) findViewById(R.id.item_operate);
        channelStickyTop = (ImageView) findViewById(R.id.item_lock_imge);
        channelDeleteView = (ImageView) findViewById(R.id.item_delete_imge);
    }


    // Children are stacked vertically: width is the widest child, height is the sum of all children.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int measureWidth = 0;
        int measureHeight = 0;
        if (getChildCount() > 0) {
            // Every child is measured before any size is read.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            View child0 = getChildAt(0);
            // Every child must carry StackLayoutParams or this cast fails. checkLayoutParams and
            // the generate methods convert params when children are added.
            StackLayoutParams param0 = (StackLayoutParams)child0.getLayoutParams();
            measureWidth = child0.getMeasuredWidth() + param0.leftMargin + param0.rightMargin;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                StackLayoutParams param = (StackLayoutParams)child.getLayoutParams();
                measureWidth = Math.max(measureWidth, child.getMeasuredWidth() + param.leftMargin + param.rightMargin);
                measureHeight += child.getMeasuredHeight() + param.topMargin + param.bottomMargin;
            }
            measureWidth += getPaddingLeft() + getPaddingRight();
            measureHeight += getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(resolveSize(measureWidth, widthMeasureSpec), resolveSize(measureHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // height is the running top offset for the next child. width stays 0, so every child
        // starts at the left padding plus its own left margin.
        int height = 0;
        int width = 0;
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                StackLayoutParams param = (StackLayoutParams)child.getLayoutParams();
                // Example: with paddingTop 5, and two children 40 and 60 px tall with topMargin 2
                // and bottomMargin 3, the first spans 7 to 47 and the second 52 to 112.
                child.layout(getPaddingLeft() + param.leftMargin + width, getPaddingTop() + param.topMargin + height, getPaddingLeft() + param.leftMargin + child.getMeasuredWidth(), getPaddingTop() + param.topMargin + child.getMeasuredHeight() + height);
                height += child.getMeasuredHeight() + param.bottomMargin + param.topMargin;
            }
        }
        this.layoutWidth = getMeasuredWidth();
        // Excludes padding, unlike the measured height: the two children in the example above give
        // 110 whatever the padding is.
        this.layoutHeight = height;
    }


    public FrameLayout getContentView() {
        return contentView;
    }

    public View getItemLayout() {return itemLayout;}

    public RelativeLayout getItemDelete() {return itemDelete;}

    public ImageView getItemDeleteView() {
        return channelDeleteView;
    }

    public ImageView getItemStickyTop() {
        return channelStickyTop;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public void setDeleteEnable(boolean isEnable) {
        channelDeleteView.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)itemDelete.getLayoutParams();
        // A width of 0 means the operate area has not been laid out yet, so the margin cannot be
        // worked out and the area stays hidden until a call made after layout.
        if (itemDelete.getWidth() > 0) {
            itemDelete.setVisibility(View.VISIBLE);
            // A negative left margin pulls the operate area to the left. With an area 120 px wide
            // and a 40 px delete image, enabled gives -120 and disabled gives -80, leaving only
            // the image's width exposed.
            lp.leftMargin = isEnable ? -itemDelete.getWidth() : channelDeleteView.getWidth() - itemDelete.getWidth();
            itemDelete.setLayoutParams(lp);
        } else {
            itemDelete.setVisibility(View.INVISIBLE);
        }
    }

    public void setStickyToTop(boolean isStickyTop) {
        // While the item is sticky the normal-state drawable is shown, and otherwise the
        // sticky-to-top drawable, so the icon shows the opposite action.
        channelStickyTop.setImageDrawable(getContext().getResources().getDrawable(isStickyTop ? R.drawable.sticky_to_normal_v3 : R.drawable.sticky_to_top_v3));
    }

    public void setHorMovingEnabled(boolean enabled) {
        isHorMovingEnabled = enabled;
    }

    public boolean isHorMovingEnabled() {
        return isHorMovingEnabled;
    }

    @Override
    protected EditDialogCell.StackLayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the cell in both directions.
        return new EditDialogCell.StackLayoutParams(EditDialogCell.StackLayoutParams.MATCH_PARENT, EditDialogCell.StackLayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new EditDialogCell.StackLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new EditDialogCell.StackLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof EditDialogCell.StackLayoutParams;
    }
}
