package com.dortedex.lib.multiview.stream;

import androidx.annotation.NonNull;

/**
 * Minimal view of a stream: a numeric id and a non-null name.
 */
public interface StreamInfo {

    long getId();

    @NonNull
    String getName();

}
