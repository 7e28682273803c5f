/*
 * Inflates a layout holding a button and a progress wheel directly into this RelativeLayout and
 * hands both out through getters. The view registers itself as its own touch listener and consumes
 * every touch event that reaches it, turning each finger lift into a click.
 */
package com.dortedex.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pnikosis.materialishprogress.ProgressWheel;

public class FullscreenProgressView extends RelativeLayout implements View.OnTouchListener {
    private LayoutInflater inflater;
    private Button button;
    private ProgressWheel progressWheel;

    public FullscreenProgressView(Context context) {
        this(context, null);
    }

    public FullscreenProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullscreenProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.inflater = LayoutInflater.from(context);
        // With attachToRoot true the layout's views become children of this view, so the lookups
        // below search this view's own hierarchy.
        View view = inflater.inflate(R.layout.fullscreen_progress_view, this, true);

        button = (Button) view.findViewById(R.id.fullscreen_progress_view_button);
        progressWheel = (ProgressWheel) view.findViewById(R.id.fullscreen_progress_wheel_progress_bar);

        this.setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent me) {
        // Only the lift counts as a click, so one tap gives one click while down and move events
        // are swallowed.
        if (me.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        // Returning true for every action consumes the whole gesture, whatever its type.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public Button getButton() {
        return button;
    }

    public ProgressWheel getProgressWheel() {
        return progressWheel;
    }

}
