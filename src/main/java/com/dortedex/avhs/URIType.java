/*
 * The link kinds that LinkSessionHandler assigns. Each kind reports its name in lowercase as its
 * analytics identifier, using Locale.US so the result does not change with the device language;
 * for example, PLAYBACK gives "playback".
 */
package com.dortedex.avhs;

import com.dortedex.avhs.analytics.AnalyticsIdentifier;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public enum URIType implements AnalyticsIdentifier {
    CREDENTIALS,
    LIVEVIEW,
    PLAYBACK,
    UNKNOWN;

    @Override
    @NotNull
    public String analyticsIdentifier() {
        return name().toLowerCase(Locale.US);
    }
}
