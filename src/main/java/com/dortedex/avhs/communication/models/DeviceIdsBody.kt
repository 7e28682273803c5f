/*
 * Wraps an array of device id strings in a single field named deviceid.
 */
package com.dortedex.avhs.communication.models

data class DeviceIdsBody(
    val deviceid: Array<String>
)
