package org.norvobex.messenger.support.widget.helper;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch interaction drawing used by ItemTouchHelper for swiped or dragged views.
 */
public interface ItemTouchUIUtil {
    /**
     * Called when the ViewHolder swiped or dragged by ItemTouchHelper is changed.
     *
     * @param view The View which is selected.
     */
    void onSelected(View view);

    /**
     * Draws the view while it is being swiped or dragged.
     *
     * @param c The canvas which RecyclerView is drawing its children.
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to.
     * @param view The view to interact with.
     * @param dX The amount of horizontal displacement caused by user's action.
     * @param dY The amount of vertical displacement caused by user's action.
     * @param actionState The type of interaction on the View.
     * @param isCurrentlyActive True if this view is currently being controlled by the user or
     *                          false it is simply animating back to its original state.
     */
    void onDraw(Canvas c, RecyclerView recyclerView, View view,
            float dX, float dY, int actionState, boolean isCurrentlyActive);

    /**
     * Draws the view after the other children.
     *
     * @param c The canvas which RecyclerView is drawing its children.
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to.
     * @param view The view to interact with.
     * @param dX The amount of horizontal displacement caused by user's action.
     * @param dY The amount of vertical displacement caused by user's action.
     * @param actionState The type of interaction on the View.
     * @param isCurrentlyActive True if this view is currently being controlled by the user or
     *                           false it is simply animating back to its original state.
     */
    void onDrawOver(Canvas c, RecyclerView recyclerView, View view,
            float dX, float dY, int actionState, boolean isCurrentlyActive);

    /**
     * Called when the view is no longer being controlled by the ItemTouchHelper.
     *
     * @param view The view which was swiped or dragged.
     */
    void clearView(View view);
}
