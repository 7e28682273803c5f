/*
 * Logs in with the account's provider address and credentials, then fetches five pieces of data
 * for one device at the same time and combines them into a GuardianDoorStationResource. The five
 * requests are devices, capabilities, video sources, stream profiles for the chosen source, and
 * the audio transmit URL. Each path through the chain ends in the callback, which receives either
 * the built resource or null.
 */
package com.dortedex.avhs.doorstation

import bolts.CancellationTokenSource
import bolts.Task
import com.dortedex.avhs.communication.clients.async.DeviceAsyncClient
import com.dortedex.avhs.communication.clients.async.StreamProfileAsyncClient
import com.dortedex.avhs.data.Account
import com.dortedex.avhs.login.LoginHelper

class DoorStationDataClient {

    private val loginHelper = LoginHelper()

    internal val deviceAsyncClient = DeviceAsyncClient()
    internal val streamProfileAsyncClient = StreamProfileAsyncClient()

    /**
     * Retrieves a DoorStationResource for a given device ID and video source.
     * @param account Guardian account.
     * @param deviceId ID of the device.
     * @param videoSourceId ID of the video source.
     * @param callback Completion handler that is called when a Guardian Door Station Resource has been retrieved or when an error occurred.
     */
    fun getDoorStationResource(
            account: Account, deviceId: String, videoSourceId: Int, callback: (GuardianDoorStationResource?) -> Unit) {

        val cancellationTokenSource = CancellationTokenSource()
        val cancellationToken = cancellationTokenSource.token

        loginHelper.performLoginProcedureAsync(account.providerAddress, account.username, account.password)
                .onSuccessTask {
                    // All five requests start right away inside the login continuation, so they
                    // run in parallel and share one cancellation token.
                    val devicesTask = deviceAsyncClient.retrieveDevices(listOf(deviceId), cancellationToken)
                    val capabilitiesTask = deviceAsyncClient.retrieveCapabilities(listOf(deviceId), cancellationToken)
                    val videoSourceTask = deviceAsyncClient.retrieveVideoSources(listOf(deviceId), cancellationToken)
                    val streamProfileTask = streamProfileAsyncClient.retrieveStreamProfile(deviceId, videoSourceId, cancellationToken)
                    val audioTransmitUrlTask = deviceAsyncClient.retrieveAudioTransmitUrl(deviceId, cancellationToken)

                    Task.whenAll(listOf(devicesTask, capabilitiesTask, videoSourceTask, streamProfileTask, audioTransmitUrlTask))
                            .onSuccess({

                                val device = devicesTask.result?.firstOrNull { it.id == deviceId } ?: return@onSuccess null
                                // Only one device ID was requested, so the first capabilities
                                // entry is taken as that device's entry.
                                val capabilities = capabilitiesTask.result?.first() ?: return@onSuccess null
                                device.capabilities = capabilities

                                // Video sources come back as a map keyed by device ID, and the
                                // source is then picked by its numeric ID.
                                val videoSource = videoSourceTask.result[deviceId]?.firstOrNull { it.id == videoSourceId } ?: return@onSuccess null
                                videoSource.parentDevice = device

                                for (streamProfile in streamProfileTask.result) {
                                    videoSource.addStreamProfile(streamProfile)
                                }

                                val audioTransmitUrl = audioTransmitUrlTask.result

                                return@onSuccess GuardianDoorStationResource(videoSource, audioTransmitUrl)
                            })
                            .continueWith {
                                // The result is null if any fetch faulted, because whenAll then
                                // faults and onSuccess is skipped.
                                callback(it.result)
                            }
                }
                .continueWith {
                    if (it.isFaulted || it.isCancelled) {
                        callback(null)
                    }
                }
    }
}
