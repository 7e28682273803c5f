package com.dortedex.lib.streaming.ui;

/**
 * <p>
 * Java interface declaration for the tap listener.
 */
public interface OnTapListener {
    /**
     * <p>
     * On tap occurred.
     */
    void onTap();
}
