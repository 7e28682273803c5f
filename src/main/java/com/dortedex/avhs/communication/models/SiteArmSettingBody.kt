/*
 * Pairs an integer site id with an AlarmZone.ArmSetting value.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.data.AlarmZone

data class SiteArmSettingBody(
        val siteid: Int,
        val arm_setting: AlarmZone.ArmSetting
)
