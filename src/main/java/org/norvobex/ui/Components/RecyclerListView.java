/*
 * Extends RecyclerView so that each row, once attached, gets a click listener. That listener looks
 * up the row's current adapter position and forwards it to the single registered
 * OnItemClickListener. The nested SectionsAdapter flattens its sections into one position range:
 * getItemCount sums the section sizes, and locate maps a flat position back to a section and row
 * for view types, binding and items.
 */
package org.norvobex.ui.Components;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that reports a tap on a row, with the row's adapter position.
 */
public class RecyclerListView extends RecyclerView {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerListView(Context context) {
        super(context);
        // The listener is installed on attach, not on bind, so a recycled row gets a fresh one
        // each time it re-enters the window. It replaces any click listener the row's own code had
        // set.
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(v -> {
                    // The position is read at tap time, so it follows inserts and moves.
                    // NO_POSITION, as for a row being removed, is dropped.
                    int position = getChildAdapterPosition(v);
                    if (onItemClickListener != null && position != NO_POSITION) {
                        onItemClickListener.onItemClick(v, position);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public static class Holder extends ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * An adapter whose rows are split into sections; a list position is turned into a section and
     * a row within it.
     */
    public static abstract class SectionsAdapter extends Adapter<ViewHolder> {

        public abstract int getSectionCount();

        public abstract int getCountForSection(int section);

        public abstract boolean isEnabled(int section, int row);

        public abstract int getItemViewType(int section, int position);

        public abstract Object getItem(int section, int position);

        public abstract void onBindViewHolder(int section, int position, ViewHolder holder);

        public abstract View getSectionHeaderView(int section, View view);

        public abstract String getLetter(int position);

        public abstract int getPositionForScrollProgress(float progress);

        /** The section and row of a list position, or null past the end. */
        private int[] locate(int position) {
            // Walks the sections in order, subtracting each size until the position falls inside
            // one. With sizes 3 and 2, position 4 becomes section 1, row 1, and position 5 returns
            // null.
            for (int section = 0, count = getSectionCount(); section < count; section++) {
                int rows = getCountForSection(section);
                if (position < rows) {
                    return new int[]{section, position};
                }
                position -= rows;
            }
            return null;
        }

        public Object getItem(int position) {
            int[] at = locate(position);
            // A position past the end gives null instead of calling the per-section getItem.
            return at == null ? null : getItem(at[0], at[1]);
        }

        @Override
        public int getItemCount() {
            int count = 0;
            // The total is recomputed on every call by asking each section for its size.
            for (int section = 0, sections = getSectionCount(); section < sections; section++) {
                count += getCountForSection(section);
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            int[] at = locate(position);
            return getItemViewType(at[0], at[1]);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int[] at = locate(position);
            onBindViewHolder(at[0], at[1], holder);
        }
    }
}
