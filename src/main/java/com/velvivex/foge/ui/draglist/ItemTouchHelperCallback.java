package com.velvivex.foge.ui.draglist;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.foge.ui.adapter.SongSheetManagerRecyclerAdapter;

/**
 * Drag-to-sort for a vertical list: a drag, started from the row's handle (startDrag), moves the
 * row up or down and each step is handed to the sort listener. No swipe, no long-press drag.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final SongSheetManagerRecyclerAdapter.OnItemSortListener mOnItemSortListener;

    public ItemTouchHelperCallback(SongSheetManagerRecyclerAdapter.OnItemSortListener listener) {
        mOnItemSortListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mOnItemSortListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
