/*
 * Holds a user's nullable IP address and two alarm-zone permission flags.
 */
package com.dortedex.avhs.data

data class User(
        val ip: String?,
        val retrieveAlarmZoneRights: Boolean, val updateAlarmZoneRights: Boolean
)
