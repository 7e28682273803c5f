/*
 * Public error codes of the player, one per VideoController.Error constant and matched to it by
 * name.
 */
package com.dortedex.lib.streaming.player;

import androidx.annotation.Nullable;

import com.dortedex.lib.streaming.internal.VideoController;

/**
 * Errors reported by {@link VideoPlayer}; one for each internal {@link VideoController.Error}.
 */
public enum VideoPlayerError {
    OPENING_STREAM,
    CONFIGURING_MEDIA_CODEC,
    READING_STREAM,
    RENDER_TIMEOUT,
    OPENING_STREAM_TIMEOUT,
    OPENING_FFMPEG_STREAM,
    STREAM_CLOSED;

    @Nullable
    static VideoPlayerError from(@Nullable VideoController.Error error) {
        // Constant names must match in both enums, because valueOf throws IllegalArgumentException
        // for a name it lacks.
        return error == null ? null : valueOf(error.name());
    }
}
