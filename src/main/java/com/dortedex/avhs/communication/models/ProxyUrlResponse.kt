/*
 * Reads a proxy reply whose devices map holds a URL per device and reduces it through unwrap to
 * one URL.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.communication.ModelConversionException

import java.net.URL

data class ProxyUrlResponse(val devices: Map<String, DeviceResponse>) : ApiModellable<URL> {
    data class DeviceResponse(val url: URL)

    @Throws(ModelConversionException::class)
    override fun toModel(): URL = devices.unwrap("devices", javaClass).url
}
