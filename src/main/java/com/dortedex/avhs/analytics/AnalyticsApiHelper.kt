/*
 * Maps app and library values to the lowercase string names sent with analytics events. The object
 * holds the fixed lookups. The top-level extension functions wrap an enum in
 * EnumAnalyticsIdentifier, so callers can pass enums that do not implement AnalyticsIdentifier
 * themselves.
 */
package com.dortedex.avhs.analytics

import com.dortedex.avhs.communication.ApiErrorException
import com.dortedex.avhs.communication.NetworkHelper
import com.dortedex.avhs.data.AlarmZone
import com.dortedex.avhs.data.StorageType
import com.dortedex.avhs.video.clients.LiveViewAudioTransmitter
import com.dortedex.lib.analytics.events.constants.CoreEvent
import com.dortedex.lib.ptz.communication.PtzCommand
import java.util.Locale

/**
 * Turns app values into the names sent with analytics events.
 */
object AnalyticsApiHelper {

    private const val CONNECTION_REMOTE = "remote"
    private const val CONNECTION_LOCAL = "local"

    /**
     * A null type is a go-to-preset, which is not a PtzCommand.
     */
    fun getPtzCommandEvent(type: PtzCommand.CommandType?): String = when (type) {
        // The when has no else branch and still returns a String, so it must cover every
        // CommandType plus null, and a new command type fails compilation here until it is mapped.
        PtzCommand.CommandType.CENTER -> CoreEvent.CENTER
        PtzCommand.CommandType.ZOOM -> CoreEvent.ZOOM
        null -> CoreEvent.PRESET
    }

    /**
     * API failures are named after their ApiError, anything else after the exception class.
     */
    fun getExceptionReason(exception: Exception): String =
        (exception as? ApiErrorException)?.apiError?.name?.lowercase(Locale.US)
            ?: exception.javaClass.simpleName

    fun getConnectionType(remote: Boolean): String = if (remote) CONNECTION_REMOTE else CONNECTION_LOCAL

    fun getCallOutFailureReason(reason: LiveViewAudioTransmitter.ErrorListener.Reason): String =
        reason.analyticsIdentifier()
}

private class EnumAnalyticsIdentifier(private val value: Enum<*>) : AnalyticsIdentifier {
    /**
     * Locale.US keeps the result the same on every device, so a constant named FOO_BAR is always
     * sent as foo_bar, even under locales with different casing rules.
     */
    override fun analyticsIdentifier(): String = value.name.lowercase(Locale.US)
}

fun AlarmZone.ArmSetting.analytics(): AnalyticsIdentifier = EnumAnalyticsIdentifier(this)

fun NetworkHelper.NetworkType.analytics(): AnalyticsIdentifier = EnumAnalyticsIdentifier(this)

fun StorageType.analytics(): AnalyticsIdentifier = EnumAnalyticsIdentifier(this)
