/*
 * Enumerates the three video modes: LIVE, PLAYBACK and EXPORT.
 */
package com.dortedex.avhs.data;

public enum VideoMode {
    LIVE,
    PLAYBACK,
    EXPORT,
}
