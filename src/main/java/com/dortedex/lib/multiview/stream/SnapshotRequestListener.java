package com.dortedex.lib.multiview.stream;

import androidx.annotation.NonNull;

/**
 * Callback for a snapshot request, with one method for success and one for a non-null error.
 */
public interface SnapshotRequestListener {

    void onSnapshotRequestSuccess();

    void onSnapshotRequestError(@NonNull SnapshotRequestError error);

}
