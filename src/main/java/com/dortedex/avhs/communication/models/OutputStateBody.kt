/*
 * Holds the device id, action and port id of an output state request.
 */
package com.dortedex.avhs.communication.models

data class OutputStateBody(val deviceid: String, val action: String, val portid: Int)
