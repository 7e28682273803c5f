/*
 * Derives thumbnail cell sizes from the display: two columns in portrait or three in landscape,
 * minus margins, with the height at three quarters of the width.
 */
package com.dortedex.lib.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class CellHelper {

    private static final float SNAPSHOT_HEIGHT_WIDTH_RATIO = 0.75f;
    private static final int PORTRAIT_COLUMN_COUNT = 2;
    private static final int LANDSCAPE_COLUMN_COUNT = 3;
    private static final int COLUMN_PIXEL_MARGIN = 1;

    private final int horizontalMargin;
    private final Context context;

    public CellHelper(Context context) {
        this(context, 0);
    }
    
    public CellHelper(Context context, int pixelMargin) {
        this.context = context;
        horizontalMargin = pixelMargin;
    }

    public int getCellWidth() {

        // A 1-px gap before, between and after the columns, plus the caller's horizontalMargin
        // once; portrait with margin 0 gives 3 px.
        int marginCount = (isPortrait() ? PORTRAIT_COLUMN_COUNT : LANDSCAPE_COLUMN_COUNT) + 1;
        int totalMargin = horizontalMargin + COLUMN_PIXEL_MARGIN * marginCount;

        Point screenSize = getDisplayPixelSize();

        // Picks the shorter side in portrait and the longer side in landscape.
        int relevantScreenWidth = isPortrait() ?
                Math.min(screenSize.x, screenSize.y) : Math.max(screenSize.x, screenSize.y);

        int relevantColumnCount = isPortrait() ? PORTRAIT_COLUMN_COUNT : LANDSCAPE_COLUMN_COUNT;

        // Integer division drops the remainder before Math.round; a 1080-px portrait width gives
        // (1080 − 3) / 2 = 538.
        return Math.round((relevantScreenWidth - totalMargin) /
                relevantColumnCount);
    }

    public int getCellHeight() {
        // 538 × 0.75 = 403.5, which rounds to 404.
        return Math.round(getCellWidth() * SNAPSHOT_HEIGHT_WIDTH_RATIO);
    }

    private Point getDisplayPixelSize() {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        int screenHeight = outMetrics.heightPixels;
        int screenWidth = outMetrics.widthPixels;
        return new Point(screenWidth, screenHeight);
    }

    private boolean isPortrait() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
