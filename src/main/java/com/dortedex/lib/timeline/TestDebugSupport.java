/*
 * Lazily created singleton that, when a marker file is found in external storage at construction,
 * enables logging and publishes a JSON summary of timeline state as a View's content description.
 * updateViewTag gathers the visible event count and loading flag through collectEvents, plus
 * interval labels and visible, center and punch times in seconds. It writes the description only
 * when the target view or the JSON differs from the previous write. When no marker file is found,
 * every update returns at once.
 */
package com.dortedex.lib.timeline;

import android.os.Environment;
import android.view.View;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.timeline.content.TimeIntervalMarkers;
import com.dortedex.lib.timeline.content.UiEvent;
import com.dortedex.lib.timeline.content.UiTimebox;

import java.io.File;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestDebugSupport {
    private static TestDebugSupport instance;
    private boolean activate;
    private String lastJsonTag = "";
    private View lastTimelineView;

    private TestDebugSupport() {
        // Checked only once, because the instance is cached for later calls.
        File sd = Environment.getExternalStorageDirectory();
        File mark = new File(sd, "axis-enable-appium-test");

        if (mark.exists()) {
            activate = true;
            AxisLog.enable();
            AxisLog.d("TestDebugSupport is enabled");
        }
    }

    public static TestDebugSupport getInstance() {
        if (instance == null) {
            instance = new TestDebugSupport();
        }
        return instance;
    }

    public void updateViewTag(View target, TimeDefinition timeDefinition, TimeIntervalMarkers timeIntervalMarkers, Collection<UiTimebox> timeBoxes, boolean punchenabled) {
        if (!activate)
            return;

        AxisLog.d("updateViewTag on timeline view in action.");

        JSONObject jsonObject = new JSONObject();
        try {

            collectEvents(jsonObject, timeBoxes, timeDefinition);

            JSONArray labelsArray = new JSONArray();

            for (String label : timeIntervalMarkers.getLabels()) {
                labelsArray.put(label);
            }

            jsonObject.put("labelTimeList", labelsArray);
            // Kept as a long, unlike the other times, which are cast to int after dividing; e.g.
            // 90500 ms gives 90.
            jsonObject.put("visibleTimeIntervalSeconds", timeDefinition.getVisibleTimeIntervalMillis() / 1000);
            jsonObject.put("visibleEndTimeSeconds", (int) (timeDefinition.getVisibleEndTimeMillis() / 1000));
            jsonObject.put("centerTimeSeconds", (int) (timeDefinition.getCenterTimeMillis() / 1000));
            jsonObject.put("visibleStartTimeSeconds", (int) (timeDefinition.getVisibleStartTimeMillis() / 1000));
            // With punch disabled, both punch fields are written as 0.
            jsonObject.put("punchInTimeSeconds", punchenabled ? (int) (timeDefinition.getPunchInTimeMillis() / 1000) : 0);
            jsonObject.put("punchOutTimeSeconds", punchenabled ? (int) (timeDefinition.getPunchOutTimeMillis() / 1000) : 0);

            String json = jsonObject.toString();
            // Skips the write when the same view object would get identical text.
            if (lastTimelineView == target && lastJsonTag.equals(json)) {
                AxisLog.d("Skip timeline view set content description");

            } else {
                target.setContentDescription(json);
                lastJsonTag = json;
                lastTimelineView = target;
                AxisLog.d("set timeline view content description " + lastJsonTag);

            }
        } catch (JSONException e) {
            AxisLog.w("JSONException");
            // lastJsonTag is not updated here, so the next successful call always writes.
            target.setContentDescription("<Empty/>");
        }
    }

    private void collectEvents(JSONObject json, Collection<UiTimebox> timeBoxes, TimeDefinition timeDefinition) throws JSONException {
        int visibleEvents = 0;
        boolean timeBoxLoading = false;
        for (UiTimebox timebox : timeBoxes) {
            // Timeboxes outside the visible range are ignored. Visible but unfinished ones only
            // set the loading flag, and their events are not counted.
            if (!timeDefinition.isVisible(timebox.start, timebox.end))
                continue;

            if (!timebox.isDone()) {
                timeBoxLoading = true;
                continue;
            }

            for (UiEvent event : timebox.getUiEvents()) {
                // Only events visible themselves are counted, e.g. a visible timebox with three
                // events, two of them visible, adds 2.
                if (timeDefinition.isVisible(event.start, event.end))
                    visibleEvents++;
            }
        }

        json.put("eventStillLoading", timeBoxLoading);
        json.put("visibleEventCounter", visibleEvents);
    }
}
