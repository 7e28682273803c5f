package com.dortedex.lib.multiview.stream;

import androidx.annotation.NonNull;

import com.dortedex.lib.streaming.StreamRequest;

/**
 * Callback for a stream request. Success gets the non-null StreamRequest, and failure gets a
 * non-null status.
 */
public interface StreamRequestListener {

    void onStreamRequestSuccess(@NonNull StreamRequest streamRequest);

    void onStreamRequestError(@NonNull StreamRequestStatus status);
}
