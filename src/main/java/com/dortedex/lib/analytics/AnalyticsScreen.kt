package com.dortedex.lib.analytics

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * Set the current visible analytics screen and fragment which is used both as screen name and as
 * class name parameters to the analytics. This is done to be able to separate analytics data
 * by screen.
 */
object AnalyticsScreen {
    /**
     * Sets the current analytics screen to the fragment name. The fragment name is used both as
     * screen name and as class name.
     *
     * @param activity the activity to whom this fragment is attached
     * @param fragment the fragment that was just started
     */
    fun logEntered(activity: Activity?, fragment: Fragment) {
        // A detached fragment has no activity, and then nothing is logged.
        when (activity) {
            null -> {}
            else -> DataAnalyticsManager.getInstance().setCurrentScreen(activity, fragment.javaClass.simpleName, fragment.javaClass.simpleName)
        }
    }

    /**
     * Clears the current analytics screen until another fragment is started
     * or until something logs the screen on their own.
     *
     * @param activity the activity to whom this fragment is attached
     */
    fun logExit(activity: Activity?) {
        when (activity) {
            // Passing null names clears the current screen on the analytics manager.
            null -> {}
            else -> DataAnalyticsManager.getInstance().setCurrentScreen(activity, null, null)
        }
    }

    /**
     * Allows the screen name for the analytics to be set. This is useful for dialogs and other
     * situations where separating it from the underlying fragment is needed.
     *
     *  * [.logEntered] is used to enter fragments
     *  * [.logScreenName] is used to set any other screen name that is distinct from a
     * fragment
     *
     * @param activity activity that is attached to a fragment
     * @param screenName the screen name to set
     */
    fun logScreenName(activity: Activity?, screenName: String) {
        // Unlike logEntered, no class name is given here.
        when (activity) {
            null -> {}
            else -> DataAnalyticsManager.getInstance().setCurrentScreen(activity, screenName)
        }
    }
}
