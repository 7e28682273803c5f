package com.dortedex.lib.multiview.stream;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dortedex.lib.streaming.player.VideoPlayerError;

import java.util.Set;

/**
 * Defines the behaviour of a resource that {@link StreamView}
 * can depend on to stream live video.
 */
public interface StreamViewResource {

    /**
     * Gets the {@link StreamInfo} from the underlying resource.
     *
     * @return The {@link StreamInfo} associated with this item.
     */
    @NonNull
    StreamInfo getStreamInfo();

    /**
     * Gets a stream uri async.
     *
     * @param listener the listener that will be notified when the stream uri has been created or not
     */
    void getStreamRequest(@NonNull StreamRequestListener listener);

    /**
     * Requests a snapshot stream for the current camera resource.
     *
     * @param imageView        the target for the image.
     * @param requestListener  the listener that will be called when the asynchronous
     *                         request has completed.
     */
    void requestSnapshot(@NonNull ImageView imageView,
                         @NonNull SnapshotRequestListener requestListener);

    /**
     * Receives a captured snapshot.
     *
     * @param bitmap the captured snapshot.
     */
    void capturedSnapshot(Bitmap bitmap);

    /**
     * Gets the current {@link StreamViewConfig}'s
     *
     * @return the current {@link StreamViewConfig}, may not be null.
     */
    @NonNull
    Set<StreamViewConfig> getStreamViewConfig();

    /**
     * Maps a player error to the action the stream view should take.
     */
    @NonNull
    StreamViewAction getStreamViewAction(VideoPlayerError videoPlayerError);

    /**
     * Cancels all pending requests from this resource.
     */
    void cancelRequests();
}
