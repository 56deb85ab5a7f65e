/*
 * Configures ItemTouchHelper gestures for a list and forwards them to an ItemTouchHelperAdapter.
 * The constructor's mode values switch on long-press dragging up and down and swiping left or
 * right. Unknown values are ignored, and with no modes given both stay off. Each move step calls
 * onItemMove with the two adapter positions, and a swipe calls onItemDismiss with the swiped
 * position.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    public static final int LONG_CLICK_DRAG = 1;
    public static final int SWIPE_LEFT_OR_RIGHT = 2;

    private final ItemTouchHelperAdapter mAdapter;
    private boolean dragEnabled;
    private boolean swipeEnabled;

    /**
     * Modes may be combined: passing adapter, LONG_CLICK_DRAG and SWIPE_LEFT_OR_RIGHT enables
     * both. Repeating a mode has no further effect.
     */
    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter, int... modes) {
        dragEnabled = false;
        swipeEnabled = false;
        mAdapter = adapter;
        if(modes == null) {
            return;
        }

        for (int mode : modes) {
            setModeFlag(mode);
        }
    }

    private void setModeFlag(int modeFlag) {
        if(modeFlag == LONG_CLICK_DRAG) {
            dragEnabled = true;
        }
        else if(modeFlag == SWIPE_LEFT_OR_RIGHT) {
            swipeEnabled = true;
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        final int swipeFlags = swipeEnabled ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Always reports the move as performed, leaving the list update to onItemMove.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
