/*
 * Holds one typed event span and draws it as a filled bar. The span is clipped first to the given
 * timebox, then to what the time definition reports as visible. It is placed horizontally in
 * pixels from the visible start, and vertically within the golden band that MetricsHelper
 * computes.
 */
package com.dortedex.lib.timeline.content;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dortedex.lib.timeline.TimeDefinition;
import com.dortedex.lib.timeline.UiEventType;

public class UiEvent implements Comparable<UiEvent>{

    public final long start;
    public final long end;
    UiEventType type;

    //ID of the event
    String id;

    public UiEvent(UiEventType type, long start, long end, String id){
        this.type = type;
        this.start = start;
        this.end = end;
        this.id = id;
    }

    @Override
    public int compareTo(UiEvent event) {
        // Sorts higher type ordinals first: if this has ordinal 2 and the other event 0, the
        // result is 0 - 2 = -2, so this comes first.
        return event.type.ordinal() - type.ordinal();
    }

    public void draw(Canvas canvas, TimeDefinition timeDefinition, float millisPerPixel, Paint uiEventPaint, MetricsHelper metricsHelper, UiTimebox timebox){
        long timeDefinitionVisibleStartTime = timeDefinition.getVisibleStartTimeMillis();

        float right, left;

        // Intersects the event with the timebox, so event 100–500 inside timebox 200–400 draws as
        // 200–400.
        long bounded_start = Math.max(start, timebox.start);
        long bounded_end = Math.min(end, timebox.end);

        long timeBoundedVisibleStart = timeDefinition.getVisibleBoundedStart(bounded_start);
        // Pixel x is measured from the visible start: with visible start 1000, bounded start 3000
        // and 10 ms per pixel, left is 200.
        left = (timeBoundedVisibleStart - timeDefinitionVisibleStartTime) / millisPerPixel;
        long timeBoundedVisibleEnd = timeDefinition.getVisibleBoundedEnd(bounded_end);
        right = (timeBoundedVisibleEnd - timeDefinitionVisibleStartTime) / millisPerPixel;

        //keep the event at least one pixel wide
        if (right - left < 1) {
            right = left + 1;
        }
        canvas.drawRect(left, metricsHelper.getGoldenChildContentTop(), right, metricsHelper.getGoldenChildContentBottom(), uiEventPaint);

    }
    @Override
    public String toString() {
        return "UiEvent [type=" + type + ", start=" + start + ", end=" + end +", id=" + id + "]";
    }

}
