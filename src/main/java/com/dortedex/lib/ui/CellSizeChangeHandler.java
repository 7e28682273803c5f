/*
 * Holds one process-wide layout size and derives grid cell sizes from it: 2 columns by 4 rows in
 * portrait, 4 columns by 2 rows in landscape. Callers push the measured layout through
 * updateLayoutSize, which notifies the single registered listener only when the size differs. If
 * no size is known yet, the getters fill it from the display metrics. setApplicationContext must
 * run first, because both getters read the orientation from it and throw
 * ExceptionInInitializerError without it.
 */
package com.dortedex.lib.ui;

import android.app.Application;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class CellSizeChangeHandler {

    private static final int PORTRAIT_ROW_COUNT = 4;
    private static final int PORTRAIT_COLUMN_COUNT = 2;
    private static final int LANDSCAPE_ROW_COUNT = 2;
    private static final int LANDSCAPE_COLUMN_COUNT = 4;
    private static final int COLUMN_PIXEL_MARGIN = 1;

    private static int layoutWidth;
    private static int layoutHeight;

    private static Application context;
    private static CellSizeChangeListener sizeChangeListener;

    public static void setApplicationContext(Application applicationContext) {
        context = applicationContext;
    }

    public static boolean updateLayoutSize(int newLayoutWidth, int newLayoutHeight) {
        // Both fields start at 0, so the first call with a non-zero size counts as a change.
        boolean changed = layoutWidth != newLayoutWidth
                || layoutHeight != newLayoutHeight;

        layoutWidth = newLayoutWidth;
        layoutHeight = newLayoutHeight;

        if (sizeChangeListener != null && changed) {
            sizeChangeListener.onCellSizeChanged();
        }

        return changed;
    }

    /**
     * @throws ExceptionInInitializerError if the application context is null.
     */
    public static int getCellWidth() throws ExceptionInInitializerError{
        if (layoutWidth <= 0) {
            // Going through updateLayoutSize means this lazy fill also notifies the listener.
            setDefaultLayoutSize();
        }

        int columnCount = isPortrait() ? PORTRAIT_COLUMN_COUNT : LANDSCAPE_COLUMN_COUNT;
        int totalMargin = calculateTotalMargin(columnCount);

        // Integer division: a 1080-px portrait layout gives (1080 − 3) / 2 = 538.
        return Math.round((layoutWidth - totalMargin) / columnCount);
    }
    
    /**
     * @throws ExceptionInInitializerError if the application context is null.
     */
    public static int getCellHeight() throws ExceptionInInitializerError {
        if (layoutHeight <= 0) {
            setDefaultLayoutSize();
        }

        int rowCount = isPortrait() ? PORTRAIT_ROW_COUNT : LANDSCAPE_ROW_COUNT;
        int totalMargin = calculateTotalMargin(rowCount);

        // Unlike the width, the whole margin is subtracted after dividing; an 1800-px portrait
        // layout gives 1800 / 4 − 5 = 445.
        return layoutHeight / rowCount - totalMargin;
    }

    public static void setCellChangeListener(CellSizeChangeListener cellSizeChangeListener) {
        CellSizeChangeHandler.sizeChangeListener = cellSizeChangeListener;
    }

    private static boolean isPortrait() {
        if (context == null) {
            throw new ExceptionInInitializerError("Application context cannot be null!");
        }

        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static void setDefaultLayoutSize() {
        if (context == null) {
            throw new ExceptionInInitializerError("Application context cannot be null!");
        }

        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();

        updateLayoutSize(outMetrics.widthPixels, outMetrics.heightPixels);
    }

    private static int calculateTotalMargin(int columnCount) {
        // One pixel on each side of every column or row, so n + 1 pixels for n cells.
        return (columnCount + 1) * COLUMN_PIXEL_MARGIN;
    }

    public interface CellSizeChangeListener {
        void onCellSizeChanged();
    }

}
