/*
 * Takes the JSON string stored under the "payload" key of an FCM data map and decodes it with Gson
 * into an FcmMessage. It returns null when the key is absent or the JSON is malformed.
 */
package com.dortedex.avhs.notifications.remote

import com.dortedex.lib.log.AxisLog
import com.google.gson.Gson
import com.google.gson.JsonParseException

object FcmParser {

    private const val GUARDIAN_PAYLOAD_KEY = "payload"

    fun parseData(data: Map<String, String>): FcmMessage? {
        val message = data[GUARDIAN_PAYLOAD_KEY]?: run {
            AxisLog.d("Push notification message did not the supported payload key")
            return null
        }
        return try {
            Gson().fromJson(message, FcmMessage::class.java)
        } catch (e: JsonParseException) {
            AxisLog.d("Could not parse notification payload from $message")
            null
        }
    }
}
