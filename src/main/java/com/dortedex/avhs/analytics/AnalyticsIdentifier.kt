/*
 * One method returns the string under which a value is reported.
 */
package com.dortedex.avhs.analytics

/**
 * Anything that can be reported to analytics under a stable name.
 */
interface AnalyticsIdentifier {
    fun analyticsIdentifier(): String
}
