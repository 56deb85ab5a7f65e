/*
 * Contract for dismissing the item at a position and moving an item between positions.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);
    boolean onItemMove(int fromPosition, int toPosition);
}
