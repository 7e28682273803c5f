/*
 * Lists six priority constants, PRIO_1 through PRIO_6, with ordinals 0 to 5.
 */
package com.dortedex.lib.timeline;

public enum UiEventType {
    PRIO_1,
    PRIO_2,
    PRIO_3,
    PRIO_4,
    PRIO_5,
    PRIO_6;
}
