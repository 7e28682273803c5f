/*
 * Bridges ItemTouchHelper drag gestures to a CellActionListener: the movement flags allow dragging
 * in all four directions, and each step over another cell is reported as a pair of adapter
 * positions. The listener also hears when a cell is picked up and when its interaction is cleared.
 * The listener is the only state; once removeListener sets it to null, onMove refuses moves and
 * the other callbacks report nothing.
 */
package com.dortedex.lib.ui.recyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An {@link ItemTouchHelper.Callback} that lets the cells of a grid be dragged in every direction
 * and reports the moves, the picked up cell and the dropped cell to a {@link CellActionListener}.
 * Subclasses decide whether dragging starts on long press and handle swipes.
 */
public abstract class RearrangeCellCallback extends ItemTouchHelper.Callback {

    @Nullable
    private CellActionListener cellActionListener;

    public RearrangeCellCallback(@NonNull CellActionListener cellActionListener) {
        this.cellActionListener = cellActionListener;
    }

    /**
     * After this no more cell actions are reported.
     */
    public void removeListener() {
        cellActionListener = null;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so this class never enables a swipe direction; START and END follow
        // the layout direction, unlike LEFT and RIGHT.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Returning false tells ItemTouchHelper the move did not happen, so the dragged cell stays
        // where it was.
        if (cellActionListener == null) {
            return false;
        }
        // Returning true reports the move as done, so the listener must move the item in the
        // adapter's data to keep the two matching.
        cellActionListener.onCellMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The holder is null when the action state goes back to idle.
        if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE && cellActionListener != null) {
            cellActionListener.onCellSelected(viewHolder);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (cellActionListener != null) {
            cellActionListener.onCellClear(viewHolder);
        }
    }

    /**
     * Receives the cell actions of a {@link RearrangeCellCallback}.
     */
    public interface CellActionListener {
        void onCellMoved(int fromPosition, int toPosition);

        void onCellSelected(@NonNull RecyclerView.ViewHolder viewHolder);

        void onCellClear(@NonNull RecyclerView.ViewHolder viewHolder);
    }
}
