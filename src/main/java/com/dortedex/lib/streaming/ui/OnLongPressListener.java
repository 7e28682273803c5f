package com.dortedex.lib.streaming.ui;

import android.view.MotionEvent;

/**
 * <p>
 * Java interface declaration for the long press listener.
 *
 */
public interface OnLongPressListener {
    /**
     * <p>
     * On long press occurred.
     *
     * @param location, the location of where the long press occurred.
     */
    void onLongPress(MotionEvent location);
}
