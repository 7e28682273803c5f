/*
 * Shows a debug overlay of three text views inside a StreamView: the current stream state with a
 * retry count, a chronometer for the ongoing PLAYING session, and a history of earlier sessions.
 * The static helpers take a nullable overlay, so callers can pass whatever create returned without
 * checking whether debugging is on. Each state update moves a small state machine: entering
 * PLAYING starts the timer, leaving it stops the timer and may record the session, and a RETRYING
 * update raises the retry count. reset returns all of this to its empty state.
 */
package com.dortedex.lib.multiview.stream;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedex.lib.multiview.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

class StreamViewDebugOverlay {

    /**
     * Each entry holds a session's length in milliseconds (first) and the retries counted up to
     * the end of that session (second).
     */
    private final List<Pair<Long, Integer>> streamingHistory = new ArrayList<>();

    private boolean isStreaming;
    /**
     * Counts RETRYING updates. It goes back to zero only when a session is recorded or on reset,
     * so retries from sessions too short to record carry over into the next one.
     */
    private int retryCount;

    private TextView statusText;
    private Chronometer timer;
    private TextView historyText;

    @Nullable
    static StreamViewDebugOverlay create(
            @NonNull StreamView view,
            boolean debugEnabled,
            StreamViewDebugOverlay existingDebugOverlay
    ) {
        // An existing overlay is reset and reused whatever debugEnabled says now; the flag only
        // decides whether a new overlay is built.
        if (existingDebugOverlay != null) {
            existingDebugOverlay.reset();
            return existingDebugOverlay;
        }

        return debugEnabled ? new StreamViewDebugOverlay(view) : null;
    }

    static void updateState(@Nullable StreamViewDebugOverlay debugOverlay,
                            @Nullable StreamViewState state) {
        if (debugOverlay != null) {
            debugOverlay.handleStateUpdate(state);
        }
    }

    static void reset(@Nullable StreamViewDebugOverlay debugOverlay) {
        if (debugOverlay != null) {
            debugOverlay.reset();
        }
    }

    /**
     * Building the overlay adds its views to the container at once, so an overlay exists only
     * while its views are in that StreamView.
     */
    private StreamViewDebugOverlay(@NonNull StreamView container) {
        initViews(container);
    }

    private void initViews(@NonNull StreamView container) {
        Context context = container.getContext();

        statusText = new TextView(context);
        RelativeLayout.LayoutParams statusLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        statusLp.addRule(RelativeLayout.ALIGN_PARENT_START);
        statusLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        statusText.setLayoutParams(statusLp);
        // The timer and history views are placed relative to statusText by id, so the id must be
        // set before those rules are built.
        statusText.setId(View.generateViewId());

        timer = new Chronometer(context);
        RelativeLayout.LayoutParams timerLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        timerLp.addRule(RelativeLayout.END_OF, statusText.getId());
        timer.setLayoutParams(timerLp);

        historyText = new TextView(context);
        // The history keeps growing with each recorded session; after two lines the text view
        // shows no more of it.
        historyText.setMaxLines(2);
        RelativeLayout.LayoutParams historyLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        historyLp.addRule(RelativeLayout.ALIGN_PARENT_START);
        historyLp.addRule(RelativeLayout.BELOW, statusText.getId());
        historyText.setLayoutParams(historyLp);

        applyStreamViewStyle(container.getContext(), timer, statusText, historyText);

        container.addView(timer);
        container.addView(statusText);
        container.addView(historyText);
        container.requestLayout();
    }

    @SuppressWarnings("deprecation")
    private void applyStreamViewStyle(
            @NonNull Context context,
            @NonNull TextView... textViews
    ) {
        // Set padding
        Resources resources = context.getResources();
        // getDimension returns pixels as a float; the cast drops the fraction.
        int paddingHorizontal = (int) resources.getDimension(R.dimen.item_text_horizontal_padding);
        int paddingBottom = (int) resources.getDimension(R.dimen.item_text_bottom_padding);
        for (TextView textView : textViews) {
            textView.setPadding(paddingHorizontal, 0, paddingHorizontal, paddingBottom);
        }

        // Set text size, color and shadow
        float textSize = resources.getDimensionPixelSize(R.dimen.item_text_size);
        @ColorInt int color;
        @ColorInt int textShadowColor;
        // Context.getColor exists from API 23; older devices fall back to the deprecated
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = context.getColor(R.color.item_text);
            textShadowColor = context.getColor(R.color.background);
        } else {
            color = resources.getColor(R.color.item_text);
            textShadowColor = resources.getColor(R.color.background);
        }

        float textShadowRadius = 1;
        float textShadowDx = 3;
        float textShadowDy = 3;

        for (TextView textView : textViews) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(color);
            textView.setShadowLayer(textShadowRadius, textShadowDx, textShadowDy, textShadowColor);
        }
    }

    @SuppressLint("SetTextI18n")
    private void handleStateUpdate(@Nullable StreamViewState state) {
        // A null state shows no name, but the retry suffix is still added, giving for example " (2
        // retries)".
        String statusString = state != null ? state.name() : "";
        if (retryCount > 0) {
            statusString += " (" + retryCount + " retries)";
        }

        statusText.setText(statusString);

        // Leaving PLAYING takes this branch first, so a RETRYING update that ends a session does
        // not raise retryCount.
        if (isStreaming && state != StreamViewState.PLAYING) {
            isStreaming = false;

            timer.stop();

            // The timer base was set to the elapsed-realtime clock when PLAYING began, so this
            // difference is the session length.
            long streamingTime = SystemClock.elapsedRealtime() - timer.getBase();
            long timeBarrier = 60000;
            // Only sessions over one minute are kept. A 45 s session is dropped and its retries
            // carry on; a 90 s session is stored with its retries and the count restarts at zero.
            if (streamingTime > timeBarrier) {
                streamingHistory.add(new Pair<>(streamingTime, retryCount));
                retryCount = 0;
            }

            updateHistoryText();
        } else if (!isStreaming && state == StreamViewState.PLAYING) {
            isStreaming = true;
            // Resetting the base makes the chronometer count from zero for each new session.
            timer.setBase(SystemClock.elapsedRealtime());
            timer.start();
        } else if (state == StreamViewState.RETRYING) {
            retryCount++;
        }
    }

    private void updateHistoryText() {
        StringBuilder historyStringBuilder = new StringBuilder();
        for (int i = 0; i < streamingHistory.size(); i++) {
            if (i > 0) {
                historyStringBuilder.append(", ");
            }
            Pair<Long, Integer> item = streamingHistory.get(i);
            // The retry part appears only when there were retries, singular for exactly one.
            if (item.second > 0) {
                historyStringBuilder.append(item.second);
                historyStringBuilder.append(' ');
                historyStringBuilder.append(item.second == 1 ? "retry" : "retries");
                historyStringBuilder.append(", ");
            }

            // Whole hours, then the minutes left over; seconds are dropped. 3,780,000 ms gives 1
            // hour and 3 minutes, shown as "1h03m", or "2 retries, 1h03m" with two retries.
            int hours = (int) TimeUnit.MILLISECONDS.toHours(item.first);
            int minutes = (int) TimeUnit.MILLISECONDS
                    .toMinutes(item.first - TimeUnit.HOURS.toMillis(hours));
            // Locale.US keeps the digits ASCII whatever the device locale is.
            historyStringBuilder.append(String.format(Locale.US, "%dh%02dm", hours, minutes));
        }

        historyText.setText(historyStringBuilder.toString());
    }

    private void reset() {
        isStreaming = false;
        retryCount = 0;
        streamingHistory.clear();
        // Moving the base to now and stopping leaves the chronometer at zero until the next
        // PLAYING state.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.stop();
        statusText.setText("");
        historyText.setText("");
    }
}
