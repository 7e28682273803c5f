package com.dortedex.lib.vapix3.basicdeviceinfo

import bolts.CancellationToken
import bolts.Task
import com.dortedex.lib.vapix3.VapixDevice
import com.dortedex.lib.vapix3.internal.cgi.CgiClient

/**
 * Client for the basic device info CGI, which is driven by a JSON body in a POST request rather
 * than by query parameters.
 */
class BasicDeviceInfoClient(
        private val cgiClient: CgiClient = CgiClient()) {

    private companion object {
        const val BDI_CGI_PATH = "axis-cgi/basicdeviceinfo.cgi"
        const val CONTENT_TYPE_JSON = "application/json"
    }

    /**
     * Retrieves all the properties of the basic device info service.
     * @param vapixDevice the device to get the properties from.
     * @param cancellationToken a cancellation token used to cancel an ongoing or initiate a not yet executed request.
     * @return a [Task] returning a [Map] of key values with all the properties.
     * See the Basic Device Info VAPIX documentation for details about the properties.
     */
    fun getAllPropertiesAsync(vapixDevice: VapixDevice, cancellationToken: CancellationToken): Task<Map<String, String>> {
        return cgiClient.postAsync(
                vapixDevice,
                BDI_CGI_PATH,
                null,
                BodyBuilder.buildBodyForGetAllProperties(),
                CONTENT_TYPE_JSON,
                cancellationToken
        ).onSuccess({
            // Runs only when the request succeeded; a JSONException thrown here faults the
            // returned task instead of yielding a partial map.
            ResponseParser.parseGetAllPropertiesResponse(it.result)
        }, cancellationToken)
    }

}
