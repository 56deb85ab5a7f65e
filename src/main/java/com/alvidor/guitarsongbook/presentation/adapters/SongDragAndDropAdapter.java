/*
 * Adds drag reordering and swipe removal to SongAdapter for songbook editing. It keeps the edit
 * data holder's song list in the same order as the shown rows and turns off the long-press options
 * dialog.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import android.content.Context;

import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.fragments.songbook.EditSongbookDataHolder;

import java.util.Collections;

public class SongDragAndDropAdapter extends SongAdapter implements ItemTouchHelperAdapter {

    public SongDragAndDropAdapter(Context context) {
        super(context);
    }

    public SongDragAndDropAdapter(Context context, ContentType contentType) {
        super(context, contentType);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            // Moves by adjacent swaps in both lists. For example, a move from 1 to 3 swaps 1 with
            // 2, then 2 with 3, so the dragged song ends at 3 and the songs formerly at 2 and 3
            // shift up to 1 and 2.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(getAllItems(), i, i + 1);
                Collections.swap(EditSongbookDataHolder.getInstance().getSongs(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(getAllItems(), i, i - 1);
                Collections.swap(EditSongbookDataHolder.getInstance().getSongs(), i, i - 1);
            }
        }

        // Notifies a single move from the start to the end position and always returns true.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the song from the holder's songs and shows the list again from them, so both
        // stay index-aligned. getAllItems() gives only a copy of the shown list.
        EditSongbookDataHolder.getInstance().getSongs().remove(position);
        refreshNoFilter(EditSongbookDataHolder.getInstance().getSongs());
    }

    @Override
    protected boolean isLongClickToDisplyOptionsEnabled() {
        return false;
    }
}
