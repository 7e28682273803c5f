/*
 * Wraps one session's token string in an immutable value.
 */
package com.dortedex.avhs.data

data class Session(val token: String)
