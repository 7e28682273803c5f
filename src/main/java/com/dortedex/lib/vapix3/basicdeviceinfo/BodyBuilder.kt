package com.dortedex.lib.vapix3.basicdeviceinfo

import org.json.JSONObject

object BodyBuilder {

    private const val API_VERSION_KEY = "apiVersion"
    private const val API_VERSION_VALUE = "1.0"

    private const val METHOD_KEY = "method"
    private const val METHOD_GET_ALL_PROPERTIES = "getAllProperties"

    /**
     * Returns a json request body as a byte array for getting all properties.
     */
    fun buildBodyForGetAllProperties(): ByteArray {
        // The body must carry both the API version and the method name, for example
        // {"apiVersion":"1.0","method":"getAllProperties"}, encoded as UTF-8.
        return JSONObject(
                mapOf(
                        API_VERSION_KEY to API_VERSION_VALUE,
                        METHOD_KEY to METHOD_GET_ALL_PROPERTIES
                )
        ).toString().toByteArray()
    }

}
