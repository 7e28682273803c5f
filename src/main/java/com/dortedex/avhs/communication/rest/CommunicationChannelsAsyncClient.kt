/*
 * Runs the communication-channel calls of the shared ApiClient on Bolts background threads and
 * hands each result back as a Task. Any exception thrown inside a call, including a missing shared
 * client, faults the returned Task instead of reaching the caller.
 */
package com.dortedex.avhs.communication.rest

import bolts.Task
import com.dortedex.avhs.communication.ApiClient
import com.dortedex.avhs.communication.ApiError
import com.dortedex.avhs.communication.ApiErrorException
import com.dortedex.avhs.data.CommunicationChannel

class CommunicationChannelsAsyncClient {
    /**
     * Read from ApiClient.shared on every access and never cached. If it is null, the SETUP_ERROR
     * exception is raised inside the background block, so the Task faults.
     */
    private val apiClient: ApiClient
        get() = ApiClient.shared ?: throw ApiErrorException(ApiError.SETUP_ERROR, "ApiClient.shared does not exist")

    fun createCommunicationChannel(token: String): Task<Void> = Task.callInBackground {
        apiClient.createCommunicationChannel(token)
        // The block returns null whatever the create call returns, so it fits the Task<Void>
        // result type.
        null
    }

    fun deleteCommunicationChannel(channelId: String): Task<Void> = Task.callInBackground {
        apiClient.deleteCommunicationChannel(channelId)
    }

    /**
     * A null token is passed through unchanged to ApiClient.
     */
    fun listCommunicationChannels(token: String? = null): Task<List<CommunicationChannel>> = Task.callInBackground {
        apiClient.listCommunicationChannels(token)
    }
}
