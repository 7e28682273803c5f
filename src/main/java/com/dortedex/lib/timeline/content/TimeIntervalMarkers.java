package com.dortedex.lib.timeline.content;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dortedex.lib.timeline.DateTimeUtil;
import com.dortedex.lib.timeline.TimeDefinition;
import com.dortedex.lib.timeline.TimelineMath;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * This class is responsible for drawing time interval markers on the timeline.
 * The interval can vary depending on scale.
 */
public class TimeIntervalMarkers {
    private TimeDefinition timeDefinition;
    private MetricsHelper metricsHelper;
    /**
     * Ordered from coarsest to finest; getTimeIntervalBetweenMarkers depends on this order and
     * returns the first fitting entry or the previous one.
     */
    private int[] timeResolutionArrayInMillis = {
            1000 * 60 * 60 * 6, //6 hours
            1000 * 60 * 60 * 4, //4 hours
            1000 * 60 * 60 * 2, //2 hours
            1000 * 60 * 60, //1 hour
            1000 * 60 * 30, //30 minutes
            1000 * 60 * 15, //15 minutes
            1000 * 60 * 10, //10 minutes
            1000 * 60 * 5, //5 minutes
            1000 * 60 * 2, //2 minutes
            1000 * 60, //1 minute
            1000 * 30, //30 seconds
            1000 * 20, //20 seconds
            1000 * 10, //10 seconds
            1000 * 5};//5 seconds
    private Paint labelPaint;
    private Paint linePaint;
    private final int labelTextMargin;
    private List<String> labels = new ArrayList<>();

    /**
     * @param timeDefinition TimeDefinition, used to get time for timeintervals
     * @param labelColor Color of time interval labels
     * @param lineColor Color of time interval lines
     * @param metricsHelper metrics used for drawing Time Intervals
     */
    public TimeIntervalMarkers(TimeDefinition timeDefinition, int labelColor, int lineColor, MetricsHelper metricsHelper) {
        this.timeDefinition = timeDefinition;
        this.metricsHelper = metricsHelper;
        // The baseline of the interval labels, two label heights below the content top.
        this.labelTextMargin = metricsHelper.getContentTop() + metricsHelper.TIME_LABEL_TEXT_HEIGHT * 2;
        setupPaints(labelColor, lineColor);
    }

    /**
     * Draws time intervals
     * @param canvas View's canvas
     * @param millisPerPixel amount of milliseconds per pixel
     */
    public void draw(Canvas canvas, float millisPerPixel) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        float x;

        String time;
        labels.clear();

        //Time intervals between timeintervals, in milliseconds
        int timeIntervalBetweenMarkersInMillis = getTimeIntervalBetweenMarkers(canvasWidth, millisPerPixel);
        //Time intervals between timeintervals, in pixels
        float timeIntervalBetweenMarkersPx = timeIntervalBetweenMarkersInMillis / millisPerPixel;
        //Get start time
        long timeDefinitionVisibleStartTime = timeDefinition.getVisibleStartTimeMillis();
        //Remainder amount
        int millisRemainder = (int) ((timeDefinitionVisibleStartTime + TimeZone.getDefault().getOffset(timeDefinitionVisibleStartTime)) % timeIntervalBetweenMarkersInMillis);
        //Calculate initial time interval offset in milliseconds
        int timeIntervalOffsetMillis = timeIntervalBetweenMarkersInMillis - millisRemainder;
        //Calculate initial time interval offset in pixels
        float xOffset = timeIntervalOffsetMillis / millisPerPixel;
        //Calculate x
        x = xOffset;
        //Calculated variables for determining alpha
        float startTimeLineFadeout = canvasWidth / 2 - CenterMarker.textWidthPx;
        // The fade bands are measured around the center label width, so interval labels fade out
        // as they approach the center marker text.
        float endTimeLineFadeout = canvasWidth / 2 - CenterMarker.textWidthPx / 2;
        float startTimeLineFadein = canvasWidth / 2 + CenterMarker.textWidthPx / 2;
        float endTimeLineFadein = canvasWidth / 2 + CenterMarker.textWidthPx;


        long timeRepresentedOnScreenInMillis = timeDefinitionVisibleStartTime + timeIntervalOffsetMillis;
        float label_half_width = labelPaint.measureText(DateTimeUtil.convertToTime(timeRepresentedOnScreenInMillis, timeIntervalBetweenMarkersInMillis)) / 2f;
        // Half the label width converted to time; a marker is skipped if its label would extend
        // past a time bound.
        int label_half_width_millis = (int) (label_half_width * millisPerPixel);
        startTimeLineFadeout -= label_half_width;
        endTimeLineFadeout -= label_half_width;
        startTimeLineFadein += label_half_width;
        endTimeLineFadein += label_half_width;

        float centralLine_alpha;
        // A do-while, so at least one marker is processed even when the first x is already at or
        // past the canvas width.
        do {

            if (timeDefinition.isOutOfBounds(timeRepresentedOnScreenInMillis + label_half_width_millis) ||
                    timeDefinition.isOutOfBounds(timeRepresentedOnScreenInMillis - label_half_width_millis)) {
                //nothing to do here
            } else {
                canvas.drawLine(x, metricsHelper.getChildContentTop(), x, metricsHelper.getChildContentBottom(), linePaint);

                int alpha;
                if (x < canvasWidth / 2) {
                    // clamp is called as (value, 1, 0), keeping the fraction in 0..1; left of
                    // center the alpha decreases toward the marker, right of center it increases
                    // moving away.
                    centralLine_alpha = TimelineMath.clamp(TimelineMath.interpolate(x, startTimeLineFadeout, endTimeLineFadeout), 1, 0);
                    alpha = (int) (255f * (1 - centralLine_alpha));
                } else {
                    centralLine_alpha = TimelineMath.clamp(TimelineMath.interpolate(x, startTimeLineFadein, endTimeLineFadein), 1, 0);
                    alpha = (int) (255f * centralLine_alpha);
                }
                labelPaint.setAlpha(alpha);

                time = DateTimeUtil.convertToTime(timeRepresentedOnScreenInMillis, timeIntervalBetweenMarkersInMillis);
                labels.add(time);
                canvas.drawText(time, x, labelTextMargin, labelPaint);
            }

            x += timeIntervalBetweenMarkersPx;
            timeRepresentedOnScreenInMillis += timeIntervalBetweenMarkersInMillis;
        } while (x < canvasWidth);
    }

    public List<String> getLabels(){
        return labels;
    }

    /**
     * Returns the time interval between markers for specific scaleFactor
     *
     * @param canvasWidth view canvas width
     * @param millisPerPixel amount of milliseconds for which one pixel represents
     *
     * @return time interval between markers in milliseconds
     */
    private int getTimeIntervalBetweenMarkers(int canvasWidth, float millisPerPixel) {
        int visibleTimeInterval = timeDefinition.getVisibleTimeIntervalMillis();
        // Integer division before widening, so the fractional part is lost. Example: a 1080 px
        // canvas with a 300 px minimum gives 3.
        float min_points_count = canvasWidth / metricsHelper.MIN_PIXEL_MARKER_INTERVAL;

        int lastResolution = timeResolutionArrayInMillis[0];
        for (int timeResolutionInMillis : timeResolutionArrayInMillis) {
            float time_interval_in_pixels = timeResolutionInMillis / millisPerPixel;
            // The first resolution giving at least min_points_count markers in the visible
            // interval is taken; if its spacing is under the minimum pixel gap, the previous
            // coarser one is used instead.
            if (min_points_count <= visibleTimeInterval / timeResolutionInMillis) {
                if (time_interval_in_pixels >= metricsHelper.MIN_PIXEL_MARKER_INTERVAL){
                    return timeResolutionInMillis;
                }else{
                    return lastResolution;
                }
            }
            lastResolution = timeResolutionInMillis;
        }
        // Reached only when even 5 seconds gives too few markers; then three intervals span the
        // visible range.
        return visibleTimeInterval / 3;
    }

    private void setupPaints(int labelColor, int lineColor) {
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(metricsHelper.TIME_LABEL_TEXT_SIZE);
        labelPaint.setColor(labelColor);

        linePaint = new Paint();
        linePaint.setColor(lineColor);
    }
}
