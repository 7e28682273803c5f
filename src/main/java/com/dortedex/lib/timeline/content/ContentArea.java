package com.dortedex.lib.timeline.content;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dortedex.lib.timeline.TimeDefinition;

/**
 * This class is responsible for drawing content area
 * which is the place where UiEvents
 * will be displayed.
 */
public class ContentArea {

    //Paint object is used to define drawing method.
    private Paint fillPaint = new Paint();

    /**
     * @param color fill color for the content area
     */
    public ContentArea(int color) {
        fillPaint.setColor(color);
    }

    /**
     * Draw ContentArea on View's canvas
     *
     * @param canvas View's canvas
     * @param timeDefinition timeDefinition derives time values for UI positioning
     * @param millisPerPixel amount of milliseconds for which one pixel represents
     */
    public void draw(Canvas canvas, MetricsHelper metricsHelper, TimeDefinition timeDefinition, float millisPerPixel) {
        float canvasWidth = canvas.getWidth();
        float canvasTimeBoundaryTop = metricsHelper.getContentTop();
        float canvasTimeBoundaryBottom = metricsHelper.getContentBottom();
        long timeDefinitionVisibleStartTime = timeDefinition.getVisibleStartTimeMillis();

        // When the visible end lies out of bounds, the fill stops at the end boundary instead of
        // the canvas edge. Example: boundary 60000 ms after the visible start at 100 ms per pixel
        // gives x = 600.
        float canvasTimeBoundaryRight = timeDefinition.isOutOfBounds(timeDefinition.getVisibleEndTimeMillis()) ?
                Math.round((timeDefinition.getEndTimeBoundaryMillis() - timeDefinitionVisibleStartTime) / millisPerPixel) : canvasWidth;

        // Same mapping for the start boundary, which gives the left edge when the visible start is
        // out of bounds; otherwise the fill begins at x = 0.
        float canvasTimeBoundaryLeft = timeDefinition.isOutOfBounds(timeDefinitionVisibleStartTime) ?
                Math.round((timeDefinition.getStartTimeBoundaryMillis() - timeDefinitionVisibleStartTime) / millisPerPixel) : 0;

        canvas.drawRect(canvasTimeBoundaryLeft, canvasTimeBoundaryTop, canvasTimeBoundaryRight, canvasTimeBoundaryBottom, fillPaint);
    }
}
