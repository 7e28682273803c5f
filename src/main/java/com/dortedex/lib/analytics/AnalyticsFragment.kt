/*
 * On each resume, sets the fragment's class name as the current analytics screen; reset clears it.
 */
package com.dortedex.lib.analytics

import androidx.fragment.app.Fragment

open class AnalyticsFragment : Fragment() {

    override fun onResume() {
        super.onResume()
        AnalyticsScreen.logEntered(activity, this)
    }

    fun resetAnalyticsScreenTracking() {
        AnalyticsScreen.logExit(activity)
    }
}
