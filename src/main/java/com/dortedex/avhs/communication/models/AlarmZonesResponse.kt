/*
 * Maps the API's alarm zone list to AlarmZone models, copying fields one to one and turning the
 * arm_setting text into an enum value.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.data.AlarmZone
import com.dortedex.lib.log.AxisLog
import java.util.Locale

data class AlarmZonesResponse(
        val alarm_zones: List<AlarmZoneResponse>
): ApiModellable<List<AlarmZone>> {

    override fun toModel(): List<AlarmZone> {
        return alarm_zones.map{ response -> AlarmZone(
                response.alarmzoneid,
                response.name,
                response.armed,
                parseArmSetting(response.arm_setting),
                response.devices
        )}
    }

    /**
     * A null or unrecognised setting yields UNKNOWN instead of failing the whole list, and an
     * unrecognised one is also logged. Input is upper-cased with Locale.US first, so lowercase
     * text matches and locale-specific case rules can't alter it.
     */
    private fun parseArmSetting(armSettingString: String?): AlarmZone.ArmSetting {
        return if (armSettingString != null) {
            try {
                AlarmZone.ArmSetting.valueOf(armSettingString.toUpperCase(Locale.US))
            } catch (exception: IllegalArgumentException) {
                AxisLog.e("Can't parse ArmSetting from: " + armSettingString)
                AlarmZone.ArmSetting.UNKNOWN
            }
        } else {
            AlarmZone.ArmSetting.UNKNOWN
        }
    }

    /**
     * Raw JSON shape of one zone. A null armed is passed through unchanged.
     */
    data class AlarmZoneResponse(
            val alarmzoneid: String,
            val name: String,
            val armed: Boolean?,
            val arm_setting: String?,
            val devices: List<String>
    )
}
