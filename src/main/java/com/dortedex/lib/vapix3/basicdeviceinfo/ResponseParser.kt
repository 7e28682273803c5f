package com.dortedex.lib.vapix3.basicdeviceinfo

import org.json.JSONObject

object ResponseParser {

    private const val DATA_KEY = "data"
    private const val PROPERTY_LIST_KEY = "propertyList"

    /**
     * Parses the returned json response and returns a [Map] of key and values from it.
     * Throws a [org.json.JSONException] if the response cannot be parsed.
     */
    fun parseGetAllPropertiesResponse(response: String): Map<String, String> {
        // Both "data" and "propertyList" must be present as objects, otherwise a JSONException is
        // thrown.
        val propertyListJson = JSONObject(response)
                .getJSONObject(DATA_KEY)
                .getJSONObject(PROPERTY_LIST_KEY)

        val properties = HashMap<String, String>()
        // Every value is read with getString, so numeric or boolean properties are coerced to
        // strings and nested objects become their JSON text.
        for(key in propertyListJson.keys()) {
            properties[key] = propertyListJson.getString(key)
        }
        return properties
    }

}
