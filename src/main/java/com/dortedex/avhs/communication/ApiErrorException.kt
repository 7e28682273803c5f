/*
 * Exception that carries an ApiError, with constructors for each combination of detail message and
 * cause. Its message falls back to the ApiError's message when no detail message is given.
 */
package com.dortedex.avhs.communication

open class ApiErrorException(
        val apiError: ApiError = ApiError.GENERIC, detailedMessage: String? = null, throwable: Throwable? = null
): Exception(detailedMessage, throwable) {

    constructor(apiError: ApiError): this(apiError, null, null)

    constructor(apiError: ApiError, detailedMessage: String): this(apiError, detailedMessage, null)

    constructor(apiError: ApiError, throwable: Throwable): this(apiError, null, throwable)

    /**
     * A null or empty detail message yields apiError.message, which is the message stored on the
     * enum constant or else its name.
     */
    override val message: String?
        get() = super.message.takeUnless { it.isNullOrEmpty() } ?: apiError.message

    override fun toString(): String {
        return "ApiErrorException(ApiError: ${apiError}, cause: ${cause?.message}, message:\u00A0${message}"
    }

}
