/*
 * Reads the token from an auth resource, ignoring unknown JSON properties, and turns it into a
 * Session.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.communication.ModelConversionException
import com.dortedex.avhs.data.Session
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Type

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("auth")
data class LoginResponse(val token: String? = null) : BaseModel(), ApiModellable<Session> {
    override fun toModel(): Session =
            Session(token = token ?: throw ModelConversionException("token", this::class.java))
}
