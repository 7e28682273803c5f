/*
 * Sends a username and email as a JSON:API resource of type passwordReset.
 */
package com.dortedex.avhs.communication.models

import com.github.jasminb.jsonapi.annotations.Type

@Type("passwordReset")
data class PasswordResetBody(val username: String, val email: String) : BaseModel()
