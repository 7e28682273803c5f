/*
 * Implemented by API responses that turn themselves into app models and may throw
 * ApiErrorException.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.communication.ApiErrorException

interface ApiModellable<out T>{
    @Throws(ApiErrorException::class)
    fun toModel(): T
}
