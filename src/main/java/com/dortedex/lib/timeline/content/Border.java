package com.dortedex.lib.timeline.content;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Simple light line around the content area
 */
public class Border{

    /**
     * Color and width are read once by setupPaint in the constructor, so changing these fields
     * afterwards has no effect on drawing.
     */
    private int color;
    private float width;
    private Paint paint = new Paint();

    /**
     *
     * @param color Color of the line
     * @param width Width of the line
     */
    public Border(int color, float width){
        this.color = color;
        this.width = width;
        setupPaint();
    }

    /**
     *
     * @param canvas View canvas
     * @param metricsHelper metrics used to position the lines
     */
    public void draw(Canvas canvas, MetricsHelper metricsHelper){
        //top
        canvas.drawLine(0, metricsHelper.getContentTop(), canvas.getWidth(), metricsHelper.getContentTop(), paint);
        //bottom
        canvas.drawLine(0, metricsHelper.getContentBottom(), canvas.getWidth(), metricsHelper.getContentBottom(), paint);
    }

    /**
     * Only configures the shared paint; both horizontal lines in draw use the same color and
     * stroke width.
     */
    private void setupPaint(){
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }
}
