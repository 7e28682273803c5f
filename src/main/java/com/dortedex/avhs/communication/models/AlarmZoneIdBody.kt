/*
 * Request body carrying only the id of one alarm zone.
 */
package com.dortedex.avhs.communication.models

data class AlarmZoneIdBody(val alarmzoneid: String)
