package com.dortedex.lib.vapix3.audiocontrol

import bolts.CancellationToken
import bolts.Task

import com.dortedex.lib.vapix3.VapixDevice
import com.dortedex.lib.vapix3.internal.cgi.CgiClient

import java.nio.charset.StandardCharsets

/**
 * Vapix camera audio volume setting and getting.
 */
class AudioControlClient(private val cgiClient: CgiClient = CgiClient()) {

    /**
     * Get volume/settings for all audio channels available on device.
     *
     * @param ct cancellationToken that is used to make the task cancellable.
     * @return Task with [VolumeData].
     */
    fun getVolumeAsync(device: VapixDevice, ct: CancellationToken,
                       timeout: Int = CgiClient.STANDARD_TIMEOUT_MILLIS): Task<VolumeData> {
        // The get request carries no parameters, so the body is just the command key with an empty
        // object.
        val requestJsonBuffer = RequestBuilder.makeGetVolumeRequestBody().toString()
                .toByteArray(StandardCharsets.UTF_8)
        // The query argument is null because every command travels in the JSON body posted to the
        // single audio control path.
        return cgiClient.postAsync(device, VapixAudioControlApi.AUDIOCONTROL_PATH, null,
                requestJsonBuffer, VapixAudioControlApi.JSON_CONTENT_TYPE, timeout, ct)
                .onSuccess { ResponseParser.parseGetVolume(it.result) }
    }

    /**
     * Set volume/settings for all available channels on the device.
     *
     * @param foregroundMuteValue    true if muted, false otherwise
     * @param foregroundVolumeUnit   %, the unit to be set.
     * @param foregroundVolumeValue  the value to be set.
     * @param backgroundMuteValue    true if muted, false otherwise
     * @param backgroundVolumeUnit   %, the unit to be set
     * @param backgroundVolumeValue  the value to be set
     * @param cancellationToken      cancellationToken that is used to make the task cancellable.
     * @return Task with the raw response
     */
    fun setVolumeAsync(device: VapixDevice, foregroundMuteValue: Boolean?,
                       foregroundVolumeUnit: String?, foregroundVolumeValue: Int?,
                       backgroundMuteValue: Boolean?, backgroundVolumeUnit: String?,
                       backgroundVolumeValue: Int?, cancellationToken: CancellationToken,
                       timeout: Int = CgiClient.STANDARD_TIMEOUT_MILLIS): Task<String> {
        // Null arguments are dropped from the body, so only the non-null settings are sent to the
        // device.
        val requestJsonBuffer = RequestBuilder.makeSetVolumeRequestBody(foregroundMuteValue,
                foregroundVolumeUnit, foregroundVolumeValue, backgroundMuteValue,
                backgroundVolumeUnit, backgroundVolumeValue).toString()
                .toByteArray(StandardCharsets.UTF_8)
        // The raw response string is returned unparsed, so a device-reported error arrives as a
        // successful task.
        return cgiClient.postAsync(device, VapixAudioControlApi.AUDIOCONTROL_PATH, null,
                requestJsonBuffer, VapixAudioControlApi.JSON_CONTENT_TYPE, timeout,
                cancellationToken)
    }

    /**
     * Get capabilities. Max and Min values.
     *
     * @param cancellationToken cancellationToken that is used to make the task cancellable.
     * @return Task with [CapabilitiesData].
     */
    fun getControlCapabilitiesAsync(device: VapixDevice, cancellationToken: CancellationToken,
                                    timeout: Int = CgiClient.STANDARD_TIMEOUT_MILLIS)
            : Task<CapabilitiesData> {

        // Like the get-volume body, this is the command key mapped to an empty object.
        val requestJsonBuffer = RequestBuilder.makeGetControlCapabilitiesRequestBody().toString()
                .toByteArray(StandardCharsets.UTF_8)
        // A JSON parse failure in the continuation faults the task with
        // InvalidServerResponseVapixException.
        return cgiClient.postAsync(device, VapixAudioControlApi.AUDIOCONTROL_PATH, null,
                requestJsonBuffer, VapixAudioControlApi.JSON_CONTENT_TYPE, timeout,
                cancellationToken)
                .onSuccess { ResponseParser.parseGetControlCapabilities(it.result) }
    }
}
