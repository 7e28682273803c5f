/*
 * Stands in for a door station call resource when an event only has to identify a call, not stream
 * or talk to it. It carries a device id and a video source id, and every other member does nothing
 * or returns null or false.
 */
package com.dortedex.avhs.doorstation

import android.view.ViewGroup

import androidx.core.app.ComponentActivity

import com.dortedex.lib.doorstation.DoorStationCallWarning
import com.dortedex.lib.doorstation.DoorStationResource
import com.dortedex.lib.doorstation.UnlockDoorResource
import com.dortedex.lib.micaudio.sink.AudioSink
import com.dortedex.lib.multiview.stream.ConnectionInfo
import com.dortedex.lib.multiview.stream.StreamViewResource

class DummyDoorStationResource(private val deviceId: String, private val videoSourceId: Int) : DoorStationResource {
    /**
     * The id is the hash of "deviceId:videoSourceId" as a decimal string. For example, device "d1"
     * with source 2 hashes "d1:2", so the same pair always gives the same id.
     */
    override fun getId(): String = (deviceId + ":" + videoSourceId).hashCode().toString()

    override fun hasRecordAudioPermissionDecisionBeenMade() = false
    override fun recordAudioPermissionRequestHandled() {}

    override fun unlockDoor(resource: UnlockDoorResource?) {}
    override fun onCallEnded() {}
    override fun getActionButtons(activity: ComponentActivity?): ViewGroup? = null

    override fun getStreamViewResource(): StreamViewResource? = null
    override fun getConnectionInfo(): ConnectionInfo? = null
    override fun getAudioSink(): AudioSink? = null

    override fun getWarning(): DoorStationCallWarning? = null
    /**
     * Warnings are discarded, so a missing-microphone warning set on this resource is lost and
     * getWarning stays null.
     */
    override fun setWarning(warning: DoorStationCallWarning?) {}
    override fun clearWarnings() {}
}
