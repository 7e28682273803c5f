/*
 * Holds the current account's sites in one shared list. updateSites replaces its whole contents
 * and sorts it. findSite scans it in order and returns the first site with a matching siteId, or
 * null.
 */
package com.dortedex.avhs.repositories

import com.dortedex.avhs.data.Site
import com.dortedex.lib.log.AxisLog

class SiteRepository {
	companion object {
		@JvmStatic
		val sites = mutableListOf<Site>()

		@JvmStatic
		@Synchronized
		fun updateSites(newSites: List<Site>) {
			this.sites.clear()
			this.sites.addAll(newSites)
			// Orders the sites by Site's own comparison.
			this.sites.sort()
			logSites()
		}

		@JvmStatic
		fun findSite(siteId: Int): Site? {
			for (site in sites) {
				if (site.siteId == siteId) {
					return site
				}
			}
			return null
		}

		private fun logSites() {
			AxisLog.d("Sites updated for current account: ")
			for (site in sites) {
				AxisLog.i("Site: " + site.siteId + " with display name: " + site.name)
			}
		}
	}
}
