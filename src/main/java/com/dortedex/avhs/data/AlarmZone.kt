/*
 * Models an alarm zone and its arming setting. Equality and hashing use alarmZoneId only, while
 * sorting goes by name.
 */
package com.dortedex.avhs.data

import com.google.gson.annotations.SerializedName
import java.util.Locale

data class AlarmZone(
        val alarmZoneId: String,
        val name: String,
        val armed: Boolean?,
        val armSetting: ArmSetting,
        val deviceIds: List<String>
) : Comparable<AlarmZone> {
    override fun equals(other: Any?) =
            alarmZoneId == (other as? AlarmZone)?.alarmZoneId

    override fun hashCode() = alarmZoneId.hashCode()

    /**
     * Two zones with the same name compare as 0 even when their ids differ, so they are not equal.
     */
    override fun compareTo(other: AlarmZone) = name.compareTo(other.name)

    enum class ArmSetting {
        // Gson maps the lowercase JSON strings onto these constants. UNKNOWN has no annotation, so
        // it maps only from "UNKNOWN".
        @SerializedName("schedule")
        SCHEDULE,
        @SerializedName("armed")
        ARMED,
        @SerializedName("disarmed")
        DISARMED,
        UNKNOWN;

        // Gives the same lowercase text as the serialized names, for example "schedule".
        override fun toString() = name.toLowerCase(Locale.US)
    }
}
