/*
 * Sends pan/tilt/zoom requests for one video source straight to a device through a PtzClient:
 * centring on a point, relative zoom and moving to a stored preset. Each execute method starts an
 * asynchronous request and returns at once. A continuation then reports each finished request to
 * analytics through logToAnalytics. Presets are copied from the video source once, sorted at
 * construction and served from memory. Equality and hashing use the source index, the preset list
 * and the device, but not the client.
 */
package com.dortedex.avhs.video.ptz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.ptz.communication.PtzCommand;
import com.dortedex.lib.ptz.communication.PtzCommunicator;
import com.dortedex.lib.ptz.communication.PtzPoint;
import com.dortedex.lib.ptz.communication.PtzPreset;
import com.dortedex.lib.ptz.communication.PtzSize;
import com.dortedex.lib.ptz.communication.commands.PtzCenterCommand;
import com.dortedex.lib.ptz.communication.commands.PtzZoomCommand;
import com.dortedex.lib.vapix3.VapixDevice;
import com.dortedex.lib.vapix3.ptz.PtzClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DirectPtzCommunicator implements PtzCommunicator {
    private final PtzClient ptzClient;
    private final VapixDevice vapixDevice;
    private final int videoSourceId;
    private final List<PtzPreset> presets;

    private static final int SCALE_TO_ZOOM_STEP_FACTOR = 3000;

    public DirectPtzCommunicator(@NonNull VideoSource videoSource, @NonNull VapixDevice vapixDevice) {
        // The client gets an index one lower than the source's id, so a source with id 1 is sent
        // as 0.
        videoSourceId = videoSource.getId() - 1;
        // The list is copied into a new ArrayList, so the sort below reorders only this instance's
        // list.
        presets = new ArrayList<>(videoSource.getPtzPresets());

        Collections.sort(presets, new Comparator<PtzPreset>() {
            @Override
            public int compare(PtzPreset o1, PtzPreset o2) {
                // Sorts presets by ascending number: numbers 3 and 1 give 3 - 1 = 2, which is
                // positive, so preset 1 comes first.
                return o1.getNumber() - o2.getNumber();
            }
        });

        this.vapixDevice = vapixDevice;
        ptzClient = new PtzClient();
    }

    @Override
    public void executePtzCenterCommand(final PtzCenterCommand command) {
        AxisLog.d("Begin executing PTZ command: " + command.getType());

        PtzPoint ptzPoint = command.getPoint();
        PtzSize ptzSize = command.getSize();

        // The token source is not kept, so nothing here can cancel this request; the token only
        // fills the client's parameter.
        CancellationToken cancellationToken = new CancellationTokenSource().getToken();
        ptzClient.centerAsync(ptzPoint.getX(), ptzPoint.getY(),
                ptzSize.getWidth(), ptzSize.getHeight(),
                videoSourceId, vapixDevice, cancellationToken)
                .continueWith(new Continuation<Map<String, String>, Void>() {
                    @Override
                    public Void then(Task<Map<String, String>> task) {
                        logToAnalytics(task, command.getType());
                        return null;
                    }
                });
    }

    @Override
    public void executePtzZoomCommand(final PtzZoomCommand command) {
        AxisLog.d("Begin executing PTZ command: " + command.getType());

        // The scale becomes a whole zoom step, truncated toward zero. For example, 0.5 gives 1500,
        // -0.25 gives -750, and 0.0002 gives 0.6, which becomes 0.
        int zoomStep = (int)(command.getScale() * SCALE_TO_ZOOM_STEP_FACTOR);
        CancellationToken cancellationToken = new CancellationTokenSource().getToken();
        ptzClient.zoomRelativeAsync(zoomStep, videoSourceId, vapixDevice, cancellationToken)
                .continueWith(new Continuation<Map<String, String>, Void>() {
                    @Override
                    public Void then(Task<Map<String, String>> task) {
                        logToAnalytics(task, command.getType());
                        return null;
                    }
                });
    }

    @Override
    public void executePtzGoToPresetCommand(PtzPreset ptzPreset) {
        AxisLog.d("Begin executing Go To Preset: " + ptzPreset.getName());
        CancellationToken cancellationToken = new CancellationTokenSource().getToken();
        ptzClient.goToServerPresetAsync(ptzPreset.getNumber(), videoSourceId, vapixDevice,
                cancellationToken)
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) {
                        // Preset moves have no command type, so their outcome is logged with a
                        // null type.
                        logToAnalytics(task, null);
                        return null;
                    }
                });
    }

    @Override
    public List<PtzPreset> executePtzGetPresets() {
        // Returns the same sorted list on every call, and not a copy of it.
        return presets;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DirectPtzCommunicator that = (DirectPtzCommunicator) o;

        return videoSourceId == that.videoSourceId
                && presets.equals(that.presets)
                && vapixDevice.equals(that.vapixDevice);
    }

    @Override
    public int hashCode() {
        int result = videoSourceId;
        result = 31 * result + presets.hashCode();
        result = 31 * result + vapixDevice.hashCode();
        return result;
    }

    /**
     * A faulted task is logged as a failure with its error. A cancelled task is not logged at all.
     * Any other finished task counts as a success.
     */
    private void logToAnalytics(Task task, @Nullable PtzCommand.CommandType commandType) {
        if (task.isFaulted()) {
            AnalyticsAPI.INSTANCE.logPtzFailed(commandType, task.getError());
        } else if (!task.isCancelled()) {
            AnalyticsAPI.INSTANCE.logPtzSuccess(commandType);
        }
    }
}
