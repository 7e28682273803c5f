package com.dortedex.lib.timeline.content;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.dortedex.lib.timeline.DateTimeUtil;
import com.dortedex.lib.timeline.TimeDefinition;

/**
 * This class represents time marker in the middle of canvas.
 * It is also responsible for drawing the vertical center line.
 */
public class CenterMarker{

    /**
     * Static, so every CenterMarker instance overwrites it and TimeIntervalMarkers reads the last
     * written value; it stays Integer.MIN_VALUE until a marker is built.
     */
    public static int textWidthPx = Integer.MIN_VALUE; //Holds width in pixels of longest text displayed

    private MetricsHelper metricsHelper;
    private int halfCanvasWidth;
    private Paint backgroundPaint = new Paint();
    private Paint dateLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    private Paint timeLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    private Paint linePaint = new Paint();


    /**
     *
     * @param timeDefinition TimeDefinition to use to display current centred time.
     * @param textColor Color of the text displayed
     * @param backgroundColor Background color of the center marker
     * @param lineColor Color of the line running vertically across the view
     * @param metricsHelper metrics used to position the marker
     * @param halfCanvasWidth Half of the width of the canvas.
     */
    public CenterMarker(TimeDefinition timeDefinition,int textColor,
                        int backgroundColor, int lineColor, MetricsHelper metricsHelper, int halfCanvasWidth){
        this.metricsHelper = metricsHelper;
        this.halfCanvasWidth = halfCanvasWidth;
        setupPaints(textColor, backgroundColor, lineColor);
        // Must run after setupPaints, because the widths are measured with the text sizes and
        // typeface set there.
        setupBackgroundWidth(timeDefinition);
    }

    /**
     * Draw CenterMarker on View's canvas.
     * @param canvas View's canvas.
     * @param timeDefinition TimeDefinition to derive date and time from.
     */
    public void draw(Canvas canvas, TimeDefinition timeDefinition){
        float contentTop = metricsHelper.getContentTop();
        float lineBottom = metricsHelper.getChildContentBottom();
        // The date baseline sits one label height below the content top, the time baseline two.
        float labelHeight = metricsHelper.TIME_LABEL_TEXT_HEIGHT;

        drawCenterLine(canvas, metricsHelper.getChildContentTop(), lineBottom);
        drawDate(canvas, timeDefinition, contentTop, labelHeight);
        drawTime(canvas, timeDefinition, contentTop, labelHeight);
    }

    private void drawCenterLine(Canvas canvas, float top, float bottom){
        canvas.drawLine(halfCanvasWidth, top, halfCanvasWidth, bottom, linePaint);
    }

    private void drawDate(Canvas canvas, TimeDefinition timeDefinition, float contentTop, float labelHeight){
        //Draw date
        String date = DateTimeUtil.convertToDate(timeDefinition.getCenterTimeMillis());
        canvas.drawText(date,
                halfCanvasWidth, contentTop + labelHeight,
                dateLabelPaint);
    }

    private void drawTime(Canvas canvas, TimeDefinition timeDefinition, float contentTop, float labelHeight){
        //Draw time
        String time = DateTimeUtil.convertToTime(timeDefinition.getCenterTimeMillis());
        canvas.drawText(time,
                halfCanvasWidth, contentTop + labelHeight + metricsHelper.TIME_LABEL_TEXT_HEIGHT,
                timeLabelPaint);
    }

    private void setupPaints(int textColor, int backgroundColor, int lineColor){
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        dateLabelPaint.setTextAlign(Paint.Align.CENTER);
        dateLabelPaint.setTextSize(metricsHelper.TIME_LABEL_TEXT_SIZE);
        dateLabelPaint.setColor(textColor);

        timeLabelPaint.setTextAlign(Paint.Align.CENTER);
        timeLabelPaint.setTextSize(metricsHelper.TIME_LABEL_TEXT_SIZE);
        timeLabelPaint.setColor(textColor);
        timeLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);

        linePaint.setColor(lineColor);
        // Fixed at 4 raw pixels, not scaled through dp, so it looks thinner on denser screens.
        linePaint.setStrokeWidth(4);
    }

    private void setupBackgroundWidth(TimeDefinition timeDefinition){
        // Measured only once from the center time at construction, so later strings of a different
        // length do not update the width. Example: a 90 px time and a 120 px date give 120.
        textWidthPx = Math.max((int) timeLabelPaint.measureText(DateTimeUtil.convertToTime(timeDefinition.getCenterTimeMillis())), (int) dateLabelPaint.measureText(DateTimeUtil.convertToDate(timeDefinition.getCenterTimeMillis())));
    }

}
