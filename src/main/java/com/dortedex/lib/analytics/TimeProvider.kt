/*
 * Returns the system wall-clock time in milliseconds for the measurements.
 */
package com.dortedex.lib.analytics

object TimeProvider {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
