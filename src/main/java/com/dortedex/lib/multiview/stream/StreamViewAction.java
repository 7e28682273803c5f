/*
 * Player-error reactions: RESTART restarts at once, DEFAULT retries normally.
 */
package com.dortedex.lib.multiview.stream;

public enum StreamViewAction {
    RESTART,
    DEFAULT
}
