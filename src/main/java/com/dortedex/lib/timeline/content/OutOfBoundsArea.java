package com.dortedex.lib.timeline.content;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

import com.dortedex.lib.timeline.TimeDefinition;

/**
 * This class is responsible for drawing areas out of set
 * boundaries if there are present.
 */
public class OutOfBoundsArea {
    private int color;
    private int backgroundColor;
    private MetricsHelper metricsHelper;

    //Paint object is used to define drawing method.
    private Paint framePaint = new Paint();


    //GradientDrawable for the left side of the rectangle in the timeline representing out-of-bounds area.
    private GradientDrawable leftGradientDrawable;

    //GradientDrawable for the right side of the rectangle in the timeline representing out-of-bounds area.
    private GradientDrawable rightGradientDrawable;


    /**
     *
     * @param color fill color for the out of bounds zones
     * @param backgroundColor background color
     * @param metricsHelper metrics used to draw OutOfBounds Area
     */
    public OutOfBoundsArea(int color, int backgroundColor, MetricsHelper metricsHelper) {
        this.color = color;
        this.backgroundColor = backgroundColor;
        this.metricsHelper = metricsHelper;
        // This frame paint is set up but never used in draw.
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.GRAY);
        setupGradients();
    }

    /**
     * Draw OutOfBoundsArea on View's canvas
     *
     * @param canvas View's canvas
     * @param timeDefinition TimeDefinition used to get time parameters for drawing out of bounds
     * @param millisPerPixel amount of milliseconds for which one pixel represents
     */
    public void draw(Canvas canvas, TimeDefinition timeDefinition, float millisPerPixel) {
        int top = metricsHelper.getContentTop();
        int bottom = metricsHelper.getContentBottom();
        long timeDefinitionVisibleStartTime = timeDefinition.getVisibleStartTimeMillis();

        //out of bounds content (left)
        if (timeDefinition.isOutOfBounds(timeDefinitionVisibleStartTime)) {
            // The left zone ends at the start boundary in screen pixels. Example: boundary 30000
            // ms after the visible start at 100 ms per pixel ends the zone at x = 300.
            float canvasTimeBoundaryRight = (timeDefinition.getStartTimeBoundaryMillis() - timeDefinitionVisibleStartTime) / millisPerPixel;
            int left = 0;
            // The gradient shows only when its bounds are non-empty, so the zone appears only when
            // the boundary lies to the right of x = 0.
            leftGradientDrawable.setBounds(left, top, Math.round(canvasTimeBoundaryRight), bottom);
            leftGradientDrawable.draw(canvas);
        }

        //out of bounds content (right)
        if (timeDefinition.isOutOfBounds(timeDefinition.getVisibleEndTimeMillis())) {
            // The right zone begins where the end boundary falls on screen, measured from the
            // visible start, and runs to the canvas edge.
            float canvasTimeBoundaryLeft = (timeDefinition.getEndTimeBoundaryMillis() - timeDefinitionVisibleStartTime) / millisPerPixel;
            int right = canvas.getWidth();
            rightGradientDrawable.setBounds(Math.round(canvasTimeBoundaryLeft), top, right, bottom);
            rightGradientDrawable.draw(canvas);
        }

    }

    private void setupGradients() {
        int[] colors = new int[2];

        colors[0] = color;
        colors[1] = backgroundColor;
        // Both gradients start with the out-of-bounds color at the outer canvas edge and fade to
        // the background toward the bounded region.
        leftGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        rightGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
    }

}
