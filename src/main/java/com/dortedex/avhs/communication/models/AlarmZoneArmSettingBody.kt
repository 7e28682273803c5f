/*
 * Request body naming an alarm zone and the arm setting to apply.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.data.AlarmZone

data class AlarmZoneArmSettingBody(
        val alarmzoneid: String,
        val arm_setting: AlarmZone.ArmSetting
)
