package com.dortedex.avhs.communication.legacy

import com.google.gson.Gson
import org.json.JSONObject

/**
 * Extracts error information from legacy API responses.
 *
 * The error details are read from the "feedback" field of the response:
 * ```json
 * {
 *   "feedback": {
 *     "error": [{
 *       "code": ...,
 *       "name": "ERR_NOT_AUTHENTICATED"
 *     }],
 *     "message": ["..."]
 *   }
 * }
 * ```
 *
 * This extractor converts these error responses into standard HTTP status codes.
 */
internal object LegacyApiErrorExtractor {
    private const val JSON_FEEDBACK = "feedback"
    private const val ERR_NONE = "ERR_NONE"
    private const val ERR_INVALID_ACTION = "ERR_INVALID_ACTION"
    private const val ERR_INVALID_CONTROLLER = "ERR_INVALID_CONTROLLER"
    private const val ERR_NOT_AUTHENTICATED = "ERR_NOT_AUTHENTICATED"
    private const val ERR_UNAUTHORIZED = "ERR_UNAUTHORIZED"
    private const val ERR_SESSION_EXPIRED = "ERR_SESSION_EXPIRED"

    /**
     * Created on first use so the object's initialisation does not build a Gson instance that may
     * never be needed.
     */
    private val gson by lazy { Gson() }

    /**
     * Extracts error code and message from the JSON response object.
     *
     * @param jsonObject The JSONObject containing the error response with a "feedback" field
     * @return Pair of (HTTP status code, error message string)
     */
    fun extractError(jsonObject: JSONObject): Pair<Int, String> {
        // The "feedback" value is read as a string and parsed again with Gson; a missing key makes
        // getString throw a JSONException, so callers must only pass responses that carry
        // "feedback".
        val feedback = gson.fromJson(
            jsonObject.getString(JSON_FEEDBACK), Feedback::class.java,
        )

        // Only the first error entry and first message are reported; an empty or absent array
        // yields null, which the message string prints as "null".
        val feedbackError = feedback?.error?.firstOrNull()
        val errorMsgString = "code: ${feedbackError?.code}, message: ${feedback?.message?.firstOrNull()}"
        // A missing error list or name falls through to 400, so an error response with no
        // recognisable name is never reported as success.
        val code = translateNameToCode(feedback?.error?.firstOrNull()?.name)

        return Pair(code, errorMsgString)
    }

    /**
     * Converts legacy error name strings to HTTP status codes.
     *
     * @param name The error name from the legacy API (e.g., "ERR_NONE", "ERR_NOT_AUTHENTICATED")
     * @return HTTP status code (200 for success, 401 for auth failure, 400 for other errors)
     */
    private fun translateNameToCode(name: String?): Int {
        // Only ERR_NONE maps to 200; any unknown name is treated as a client error rather than
        // passed through.
        return when (name) {
            ERR_NONE -> 200
            ERR_NOT_AUTHENTICATED, ERR_UNAUTHORIZED, ERR_SESSION_EXPIRED -> 401
            ERR_INVALID_ACTION, ERR_INVALID_CONTROLLER -> 400
            else -> 400
        }
    }

    /**
     * Data class representing the "feedback" field in legacy API error responses.
     */
    class Feedback(
        val error: Array<Error>?,
        val message: Array<String>?,
    ) {
        /**
         * Individual error entry containing a numeric code and error name.
         */
        class Error(
            val code: Int?,
            val name: String?,
        )
    }
}
