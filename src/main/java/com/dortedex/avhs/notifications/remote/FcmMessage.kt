/*
 * Holds the decoded push payload. A field stays null when its JSON key is missing.
 */
package com.dortedex.avhs.notifications.remote

data class FcmMessage(
        val type: String?,
        val provider: String?,
        val user: String?,
        val deviceId: String?,
        val videoSourceId: Int?,
        val name: String?)
