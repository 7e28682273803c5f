/*
 * Reduces the devices map of a credentials response to a single ViewerCredentials through unwrap,
 * passing the field name "devices", and declares that conversion may throw
 * ModelConversionException.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.communication.ModelConversionException
import com.dortedex.avhs.data.ViewerCredentials

data class ViewerCredentialsResponse(
    val devices: Map<String, DeviceResponse>
) : ApiModellable<ViewerCredentials> {

    @Throws(ModelConversionException::class)
    override fun toModel() = devices.unwrap("devices", javaClass).let { ViewerCredentials(it.user, it.password) }

    data class DeviceResponse(
        val user: String,
        val password: String
    )
}
