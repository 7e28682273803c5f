/*
 * Defines error categories, each with a numeric code: small codes are internal and 400-range codes
 * mirror HTTP statuses. It maps raw codes and exceptions onto these categories. from looks up a
 * code. logAndGetSuitableApiError unwraps ApiErrorException directly or scans the inner throwables
 * of an AggregateException. with stores a message on the enum constant itself, so that message is
 * shared by every user of the constant until another non-empty message replaces it.
 */
package com.dortedex.avhs.communication

import android.text.TextUtils
import bolts.AggregateException
import com.dortedex.lib.log.AxisLog

enum class ApiError constructor(val code: Int) {

    // typed errors
    GENERIC(1),
    CONNECTIVITY_ERROR(2),
    SSL_EXCEPTION(3),
    CANCELLED(4),
    JSON_EXCEPTION(5),
    API_MODEL_CONVERSION(6),
    SETUP_ERROR(7),
    SITE_REMOVED(100),

    // typed http errors
    BAD_REQUEST(400),
    NOT_AUTHENTICATED(401),
    FORBIDDEN(403),
    CONFLICT(409),
    UNSUPPORTED_MEDIA_TYPE(415);

    /**
     * With no message set, the getter returns the constant's name, so CONFLICT.message is
     * "CONFLICT".
     */
    var message: String? = null
        get() = if ( field == null ) name else field

    fun with( message: String ): ApiError {
        // An empty argument keeps whatever message was stored before, so with("") never clears a
        // message.
        this.message = if (TextUtils.isEmpty(message)) this.message else message
        return this
    }

    companion object {
        @JvmStatic
        fun from( code: Int ): ApiError {
            // Codes with no matching constant, such as 500, fall back to GENERIC.
            var error = GENERIC
            for (value in values()) {
                if (code == value.code) {
                    error = value
                    break
                }
            }
            return error
        }

        /**
         * Takes any exception, reduces it to the underlying exception (if needed) and returns an ApiError.
         *
         * @param exception the exception to extract ApiError from.
         * @return the ApiError
         */
        @JvmStatic
        fun logAndGetSuitableApiError(exception: Exception): ApiError {
            AxisLog.w("Error: ", exception.toString())
            var suitableApiError = GENERIC

            if (exception is ApiErrorException ) {
                return exception.apiError
            } else if (exception is AggregateException) {
                val throwables = exception.innerThrowables

                // Every inner throwable is logged, but only ApiErrorExceptions count; if several
                // are present, the last one in the list wins.
                for (throwable in throwables) {
                    AxisLog.w("Error: ", throwable.toString())

                    if (throwable is ApiErrorException) {
                        suitableApiError = throwable.apiError
                    }
                }
            }

            // Any other exception type, or an aggregate with no ApiErrorException inside, yields
            // GENERIC.
            return suitableApiError
        }
    }
}
