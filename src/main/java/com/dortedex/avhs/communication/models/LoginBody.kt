/*
 * Username and password payload, serialized as a JSON:API resource of type login.
 */
package com.dortedex.avhs.communication.models

import com.github.jasminb.jsonapi.annotations.Type

@Type("login")
data class LoginBody(val username: String, val password: String) : BaseModel()
