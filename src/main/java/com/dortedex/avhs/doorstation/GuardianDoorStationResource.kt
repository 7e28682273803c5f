/*
 * Adapts one VideoSource to the DoorStationResource contract. It builds an audio transmit client
 * from the given URL to act as the audio sink, and a stream view resource over the source's stream
 * info. Door unlock requests go to the source's parent device. It holds at most one call warning,
 * and it keeps the microphone permission decision flag in MicPermissionPreferences.
 */
package com.dortedex.avhs.doorstation

import android.view.ViewGroup

import androidx.core.app.ComponentActivity

import com.dortedex.avhs.audio.GuardianAudioTransmitClient
import com.dortedex.avhs.cameraoverview.GuardianStreamInfo
import com.dortedex.avhs.cameraoverview.GuardianStreamViewResource
import com.dortedex.avhs.data.VideoSource
import com.dortedex.avhs.helpers.MicPermissionPreferences
import com.dortedex.lib.doorstation.DoorStationCallWarning
import com.dortedex.lib.doorstation.DoorStationResource
import com.dortedex.lib.doorstation.UnlockDoorResource
import com.dortedex.lib.micaudio.sink.AudioSink
import com.dortedex.lib.multiview.stream.ConnectionInfo
import com.dortedex.lib.multiview.stream.StreamViewResource

import java.net.URL

class GuardianDoorStationResource(private val videoSource: VideoSource, audioTransmitUrl: URL) : DoorStationResource {
    private val transmitClient: AudioSink = GuardianAudioTransmitClient(audioTransmitUrl)
    private val streamViewResource: StreamViewResource = GuardianStreamViewResource(GuardianStreamInfo(videoSource))
    /**
     * This is a single slot: setWarning overwrites any earlier warning and clearWarnings empties
     * it, so getWarning returns only the latest warning or null.
     */
    private var warning: DoorStationCallWarning? = null

    override fun hasRecordAudioPermissionDecisionBeenMade(): Boolean = MicPermissionPreferences.isPermissionDecisionMade()

    override fun recordAudioPermissionRequestHandled() {
            MicPermissionPreferences.setPermissionDecisionMade(true)
    }

    override fun getAudioSink(): AudioSink = transmitClient

    override fun getStreamViewResource(): StreamViewResource = streamViewResource

    override fun unlockDoor(unlockDoorResource: UnlockDoorResource?) {
        // Without a parent device there is nothing to unlock, so the method returns before
        // touching the button, which stays enabled.
        val device = videoSource.parentDevice ?: return
        // The button stays disabled until the callback given to unlockDoorAsync runs and
        // re-enables it.
        unlockDoorResource?.setEnabled(false)
        DoorStationDoorClient().unlockDoorAsync(device) {
            unlockDoorResource?.setEnabled(true)
        }
    }

    override fun onCallEnded() {
        // NOOP
    }

    override fun getId(): String = streamViewResource.streamInfo.id.toString()

    override fun setWarning(warning: DoorStationCallWarning) {
        this.warning = warning
    }

    override fun getWarning(): DoorStationCallWarning? = warning

    override fun clearWarnings() {
        warning = null
    }

    override fun getActionButtons(activity: ComponentActivity?): ViewGroup? = null

    override fun getConnectionInfo(): ConnectionInfo? = null
}
