/*
 * Lays out one row's camera cells in a grid that the outer alarm zone list scrolls as a whole. The
 * column count is fixed once, in the constructor, from the screen width. Because cells never
 * scroll in or out of this view, the owner starts and stops their streams through updateStreams
 * instead of relying on attach events.
 */
package com.dortedex.avhs.cameraoverview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortedex.lib.multiview.MultiviewViewHolder;
import com.dortedex.lib.ui.CellHelper;

/**
 * The camera grid of one alarm zone row. It never scrolls by itself: it lays out all of its cells
 * inside the scrolling alarm zone list, with as many columns as CellHelper's cells fit across the
 * screen and each cell CellHelper's height.
 */
public class NonScrollableRecyclerView extends RecyclerView {

    private final CellHelper cellHelper;

    public NonScrollableRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public NonScrollableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        cellHelper = new CellHelper(context);
        // Integer division rounds down. For example, a 1080 px wide screen with 320 px cells gives
        // 3 columns. A cell wider than the screen gives 0, which is raised to 1 so the grid layout
        // manager always gets at least one column.
        int columns = Math.max(1, getResources().getDisplayMetrics().widthPixels / cellHelper.getCellWidth());
        setLayoutManager(new GridLayoutManager(context, columns) {
            @Override
            public boolean canScrollVertically() {
                // With vertical scrolling off, the grid measures and lays out every row, and drags
                // go to the outer list.
                return false;
            }
        });
        // Scrolling and flings on this grid are not handed to the scrolling parent, so only the
        // outer list moves.
        setNestedScrollingEnabled(false);
    }

    /**
     * The stream cells match their parent's height, so each one gets the cell height before it is
     * measured.
     */
    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        child.getLayoutParams().height = cellHelper.getCellHeight();
    }

    /**
     * Starts or stops the streams of every cell, as all cells are laid out.
     */
    public void updateStreams(boolean play) {
        // Only the children that are laid out are counted, and a holder of any other type is
        // skipped.
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof MultiviewViewHolder) {
                if (play) {
                    ((MultiviewViewHolder) holder).attached();
                } else {
                    ((MultiviewViewHolder) holder).detached();
                }
            }
        }
    }
}
