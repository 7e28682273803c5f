package com.dortedex.lib.vapix3.event;

/**
 * The legal types of a simple item.
 */
enum SimpleItemType {
    /**
     * STRING is also the fallback for any unrecognised xsd type.
     */
    STRING, INTEGER, BOOLEAN
}
