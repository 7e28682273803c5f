package com.dortedex.lib.doorstation;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ComponentActivity;

import com.dortedex.lib.micaudio.sink.AudioSink;
import com.dortedex.lib.multiview.stream.ConnectionInfo;
import com.dortedex.lib.multiview.stream.StreamViewResource;

/**
 * A single door station as seen by a call; getId() decides whether events belong to the current
 * call.
 */
public interface DoorStationResource {
    String getId();

    StreamViewResource getStreamViewResource();

    @Nullable
    ConnectionInfo getConnectionInfo();

    /**
     * Creates the view where the action buttons (e.g. unlock door button) for the door station will be put.
     * @param activity The activity the view is created for
     * @return The top view group holding the action buttons
     */
    ViewGroup getActionButtons(ComponentActivity activity);

    AudioSink getAudioSink();

    void unlockDoor(UnlockDoorResource unlockDoorResource);

    /**
     * Used together with recordAudioPermissionRequestHandled() to tell whether the microphone
     * permission question has already been answered.
     */
    boolean hasRecordAudioPermissionDecisionBeenMade();

    void recordAudioPermissionRequestHandled();

    /**
     * Null means no warning is shown; the view model's warning visibility relies on this.
     */
    @Nullable
    DoorStationCallWarning getWarning();

    void setWarning(DoorStationCallWarning warning);

    void clearWarnings();

    void onCallEnded();
}
