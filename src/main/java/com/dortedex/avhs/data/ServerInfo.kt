package com.dortedex.avhs.data

import com.dortedex.lib.data.Version

data class ServerInfo(val version: String) {
    companion object {
        private val MIN_GUARDIAN_VERSION = Version(4, 0, 34, 5)
        @JvmStatic
        fun isServerVersionValid(apiVersion: Version): Boolean {
            return apiVersion.isGreaterThanOrEqual(MIN_GUARDIAN_VERSION)
        }
    }
}
