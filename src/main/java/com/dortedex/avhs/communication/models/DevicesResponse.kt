/*
 * Turns a map of raw device records into a list of Device models. toModel reads only the map
 * values, so the map keys are dropped and the list follows the map's iteration order. A few fields
 * are normalized on the way, while the rest are copied as they are.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.data.Device

data class DevicesResponse(
    val devices: Map<String, DeviceResponse>
) : ApiModellable<List<Device>> {
    data class DeviceResponse(
        val id: String,
        val name: String,
        val siteid: String,
        val alarmzoneid: String,
        val version: String,
        val model: String?,
        val type: String,
        val enabled: Boolean,
        val connected: Boolean,
        val lan_ip: String?,
        val wan_ip: String?,
        val ptz_digital_enabled: Boolean,
    )

    override fun toModel(): List<Device> =
        devices.values.map {
            val id = it.id
            val name = it.name
            val version = it.version
            val model = it.model
                ?: "" // A missing model falls back to an empty string.
            val wan_ip = it.wan_ip
            val lan_ip = it.lan_ip
            val connected = it.connected
            val enabled = it.enabled
            /**
             * An empty alarm zone id becomes null, and any other string passes through unchanged.
             */
            val alarmzoneid = it.alarmzoneid.ifEmpty { null }
            /**
             * A site id that is not a whole number, such as "abc", becomes null, while "12"
             * becomes 12.
             */
            val siteid = it.siteid.toIntOrNull()
            val ptz_digital_enabled = it.ptz_digital_enabled

            /**
             * Arguments are positional, so their order must match Device's constructor.
             */
            return@map Device(
                id,
                name,
                version,
                model,
                wan_ip,
                lan_ip
                ,connected
                ,enabled
                ,alarmzoneid
                ,siteid
                ,ptz_digital_enabled
            )
        }
}
