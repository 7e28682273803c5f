package com.dortedex.lib.timeline.content;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dortedex.lib.timeline.TimeDefinition;

/**
 * This class is responsible for drawing PunchIn/Out area.
 */
public class PunchInOutArea {

    //Paint object is used to define drawing method.
    private Paint punchInOutPaint = new Paint();

    /**
     * @param color fill color for the Punch in/out area
     */
    public PunchInOutArea(int color) {
        punchInOutPaint.setColor(color);
    }

    /**
     * Draw PunchIn/Out area on View's canvas
     *  @param canvas View's canvas
     * @param timeDefinition TimeDefinition used to get time parameters for drawing Punch in and Punch out region
     * @param millisPerPixel amount of milliseconds per pixel
     * @param metricsHelper metrics used for drawing PunchIn/Out area
     */
    public void draw(Canvas canvas, TimeDefinition timeDefinition, float millisPerPixel, MetricsHelper metricsHelper) {
        long left;
        long right;
        float top;
        float bottom;
        long timeDefinitionVisibleStartTime = timeDefinition.getVisibleStartTimeMillis();

        top = metricsHelper.getContentTop();
        bottom = metricsHelper.getContentBottom();

        //punch in
        left = 0; //canvas left
        right = timeDefinition.getPunchInTimeMillis();
        // Both rectangles are drawn every time without bounds checks, so a punch time outside the
        // view gives an edge beyond the canvas or an inverted rectangle.
        canvas.drawRect(left, top, ((right - timeDefinitionVisibleStartTime) / millisPerPixel), bottom, punchInOutPaint);

        //punch out
        left = timeDefinition.getPunchOutTimeMillis();
        right = canvas.getWidth(); //canvas right
        // Converts the punch-out time to a pixel offset from the visible start, then shades from
        // there to the right edge.
        canvas.drawRect(((left - timeDefinitionVisibleStartTime) / millisPerPixel), top, right, bottom, punchInOutPaint);

    }
}
