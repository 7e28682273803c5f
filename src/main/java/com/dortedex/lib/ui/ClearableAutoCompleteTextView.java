/*
 * Autocomplete field that shows a clear icon in its right compound-drawable slot whenever it holds
 * text. A touch released over that icon empties the field. The view registers itself as its own
 * touch listener and text watcher, so every edit re-checks whether the icon should show.
 */
package com.dortedex.lib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

public class ClearableAutoCompleteTextView extends AutoCompleteTextView
        implements View.OnTouchListener, TextWatcher {

    private Drawable clearDrawable;

    /**
     * Initialize variables, set listeners.
     */
    public ClearableAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        clearDrawable = getResources().getDrawable(R.drawable.ic_edittext_clear);
        // Bounds are required because setCompoundDrawables draws with the drawable's own bounds.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Runs once here so the icon matches any text present at construction.
        updateClearButton();
        this.setOnTouchListener(this);
        this.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        updateClearButton();
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {       
    }

    @Override
    public void afterTextChanged(Editable arg0) {       
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Slot 2 is the right drawable; it is null while the text is empty, so there is nothing to
        // hit.
        if (getCompoundDrawables()[2] == null) {
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // A release over the clear icon clears the text
        if (event.getX() > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
            // The hit zone is measured from the right edge: with width 600, right padding 16 and a
            // 48-px icon, any x above 536 clears.
            setText("");
            updateClearButton();
        }
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }

    private void updateClearButton(){
        // Keeps the left, top and bottom drawables and swaps only the right one.
        if (getText().toString().equals("")) {
            this.setCompoundDrawables(
                    getCompoundDrawables()[0],
                    getCompoundDrawables()[1],
                    null,
                    getCompoundDrawables()[3]);
        } else {
            this.setCompoundDrawables(
                    getCompoundDrawables()[0],
                    getCompoundDrawables()[1],
                    clearDrawable,
                    getCompoundDrawables()[3]);
        }
    }
}
