/*
 * Lays out stream views in a horizontally scrolling grid whose span count is the configured row
 * count and whose item width comes from the configured column count. Both counts are read for the
 * current screen orientation from one MultiviewLayoutConfig held in a static field, so every
 * instance reads the config set most recently by the second constructor or updateLayout. Before
 * each layout pass, onLayoutChildren resizes the attached children, then defers to
 * GridLayoutManager.
 */
package com.dortedex.lib.multiview;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MultiviewLayoutManager extends GridLayoutManager {

    /**
     * With horizontal orientation, GridLayoutManager spans run vertically, so the span count set
     * from getRows is the number of rows.
     */
    private static final int DEFAULT_ORIENTATION = RecyclerView.HORIZONTAL;
    /**
     * Static, so replacing it in one instance changes what updateSpan reads in every other
     * instance.
     */
    private static MultiviewLayoutConfig multiviewLayoutConfig = new MultiviewLayoutConfig();
    /**
     * Kept as a float so the width division in onLayoutChildren is not integer division.
     */
    private float columnCount;

    public MultiviewLayoutManager(Context context) {
        super(context, multiviewLayoutConfig.getRows(context.getResources()
                        .getConfiguration().orientation),
                DEFAULT_ORIENTATION, false);
        setAutoMeasureEnabled(true);
        updateSpan(context.getResources().getConfiguration());
    }

    public MultiviewLayoutManager(Context context, MultiviewLayoutConfig multiviewLayoutConfig,
                                  boolean reverseLayout) {
        super(context, multiviewLayoutConfig.getRows(context.getResources().getConfiguration().orientation),
                DEFAULT_ORIENTATION, reverseLayout);
        // Overwrites the shared static config before updateSpan reads it.
        MultiviewLayoutManager.multiviewLayoutConfig = multiviewLayoutConfig;
        setAutoMeasureEnabled(true);
        updateSpan(context.getResources().getConfiguration());
    }

    public void updateSpan(@NonNull Configuration configuration) {
        columnCount = multiviewLayoutConfig.getColumns(configuration.orientation);
        setSpanCount(multiviewLayoutConfig.getRows(configuration.orientation));
    }

    /**
     * Same as updateSpan, but first replaces the shared config and reads the orientation from the
     * context.
     */
    public void updateLayout(@NonNull Context context, @NonNull MultiviewLayoutConfig layoutConfig) {
        multiviewLayoutConfig = layoutConfig;
        int orientation = context.getResources().getConfiguration().orientation;
        columnCount = multiviewLayoutConfig.getColumns(orientation);
        setSpanCount(multiviewLayoutConfig.getRows(orientation));
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Example: parent measured width 1080 and columnCount 3 give itemWidth 360; with 8 px left
        // and right decorations, each child gets width 344.
        float itemWidth = 0;
        // Counts children attached before this pass, so on the very first layout nothing is
        // resized here.
        int childCount = getChildCount();
        if (childCount > 0 ) {
            itemWidth = Math.round((float) ((View)getChildAt(0).getParent()).getMeasuredWidth() / columnCount);
        }
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            childView.getLayoutParams().width = (int)itemWidth - getLeftDecorationWidth(childView)
                    - getRightDecorationWidth(childView);
            childView.requestLayout();
        }

        // Runs after the width changes so the grid lays out with the new widths.
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }
}
