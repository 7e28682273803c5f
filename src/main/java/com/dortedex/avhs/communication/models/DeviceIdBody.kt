/*
 * Request body holding a single device id in a field named deviceid.
 */
package com.dortedex.avhs.communication.models

data class DeviceIdBody(
        val deviceid: String
)
