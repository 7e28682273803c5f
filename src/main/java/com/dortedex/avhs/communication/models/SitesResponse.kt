/*
 * Converts sites keyed by integer into a list of Site models, dropping the outer keys.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.data.Site

data class SitesResponse(val sites: Map<Int, SiteResponse>) : ApiModellable<List<Site>> {

    /**
     * Device map keys form the id set, while each device's own id maps to its videosources count,
     * with later duplicates winning.
     */
    override fun toModel(): List<Site> = sites.values.map { response ->
        Site(
            response.id,
            response.name,
            response.devices.keys.toMutableSet(),
            response.devices.values.map { it.id to it.videosources }.toMap()
        )
    }

    data class SiteResponse(val id: Int, val name: String, val devices: Map<String, DeviceResponse>)

    data class DeviceResponse(val id: String, val videosources: Int)
}
