/*
 * Records app analytics events. Most log methods build an Android Bundle of parameters, add a
 * status/reason pair, and send it to the DataAnalyticsManager singleton under a category/event
 * name from EventBuilder. Timed events share one piece of state: startMeasuring stores a start
 * timestamp per TimeKey, and the matching log call later removes it through
 * getTimeMeasurePopulatedBundle to add the elapsed milliseconds. So startMeasuring must run before
 * the log call, and each stored start is consumed by exactly one event. Two factory methods return
 * objects implementing library analytics interfaces, and these feed the same Bundle and
 * DataAnalyticsManager path.
 */
package com.dortedex.avhs.analytics

import android.os.Bundle

import com.dortedex.avhs.URIType
import com.dortedex.avhs.cameraoverview.AlarmZonesUpdater
import com.dortedex.avhs.cameraoverview.SiteProvider
import com.dortedex.avhs.communication.NetworkHelper
import com.dortedex.avhs.data.AlarmZone
import com.dortedex.avhs.data.StorageType
import com.dortedex.avhs.data.StreamProfile
import com.dortedex.avhs.data.VideoMode
import com.dortedex.avhs.doorstation.DoorStationNotificationError
import com.dortedex.avhs.login.LoginHelper
import com.dortedex.avhs.notifications.NotificationType
import com.dortedex.avhs.repositories.SiteRepository
import com.dortedex.avhs.resetpassword.ResetPasswordHelper
import com.dortedex.avhs.storage.AccountsPrefsHelper
import com.dortedex.avhs.storage.SessionPrefsHelper
import com.dortedex.avhs.video.clients.LiveViewAudioTransmitter
import com.dortedex.avhs.video.export.ExportClipsClient
import com.dortedex.lib.analytics.DataAnalyticsManager
import com.dortedex.lib.analytics.events.EventBuilder
import com.dortedex.lib.doorstation.analytics.AnalyticsCallInfo
import com.dortedex.lib.doorstation.analytics.DoorstationAnalytics
import com.dortedex.lib.log.AxisLog
import com.dortedex.lib.multiview.analytics.MultiviewAnalytics
import com.dortedex.lib.multiview.stream.ConnectionInfo
import com.dortedex.lib.multiview.stream.StreamInfo
import com.dortedex.lib.multiview.stream.measurement.MeasurementInfo
import com.dortedex.lib.multiview.stream.measurement.StreamMeasurement
import com.dortedex.lib.ptz.communication.PtzCommand
import com.dortedex.lib.streaming.StreamingMethod
import com.dortedex.lib.streaming.player.VideoPlayerError
import com.dortedex.lib.streaming.ui.ZoomDetectionListener

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * A singleton object, so the timestamp map below is shared by every caller in the process.
 */
object AnalyticsAPI {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000. It is kept as a Double so that dividing a Long by it in
     * logCalendarTimeSelected gives fractional days instead of truncating integer division.
     */
    private const val MILLIS_PER_DAY = 86400000.toDouble()
    /**
     * Maps TimeKey strings to epoch-millisecond start times. ConcurrentHashMap lets start and log
     * calls on different threads use it without external locking. Entries are removed when read,
     * so a stored start produces at most one duration.
     */
    private var timestamps = ConcurrentHashMap<String, Long>()

    /**
     * Calling this again with the same key overwrites the earlier start, so the measured duration
     * always runs from the latest call.
     */
    fun startMeasuring(key: String) {
        timestamps.put(key, System.currentTimeMillis())
    }

    /**
     * Sends the elapsed time since startMeasuring(TimeKey.LOGIN), plus the server version, account
     * count and site count. If no start was recorded, the time parameter is simply absent.
     */
    fun logLoginSuccess(loginMode: LoginMode) {
        val bundle = getTimeMeasurePopulatedBundle(TimeKey.LOGIN);

        val sessionPrefsHelper = SessionPrefsHelper.getInstance()
        bundle.putString(Param.SERVER_VERSION, sessionPrefsHelper.guardianVersion)

        val accountsPrefsHelper = AccountsPrefsHelper.getInstance()
        bundle.putInt(Param.NBR_ACCOUNTS, accountsPrefsHelper.accounts.size)

        // The site count is whatever SiteRepository holds at the moment of logging, not at login
        // start.
        bundle.putInt(Param.NBR_SITES, SiteRepository.sites.size)

        bundle.putString(Param.LOGIN_MODE, loginMode.analyticsIdentifier())

        addSuccessStatusToBundle(bundle)

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.AUTH, Event.LOGIN), bundle
        )
    }

    /**
     * Uses the same auth/login event name as the success path. Status "error" and the helper
     * event's identifier tell the two apart. This also consumes the LOGIN timestamp, so a retry
     * needs a fresh startMeasuring call to be timed.
     */
    fun logLoginFailed(loginMode: LoginMode, event: LoginHelper.HelperEvent) {
        val bundle = getTimeMeasurePopulatedBundle(TimeKey.LOGIN)
        bundle.putString(Param.LOGIN_MODE, loginMode.analyticsIdentifier())
        addStatusToBundle(bundle, event.analyticsIdentifier())

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.AUTH, Event.LOGIN), bundle
        )
    }

    /**
     * Events with no parameters use the logEvent overload that takes only the event name.
     */
    fun logLogOut() {
        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.AUTH, Event.LOG_OUT)
        )
    }

    fun logRemoveAccount() {
        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.GENERAL, Event.REMOVE_ACCOUNT)
        )
    }

    /**
     * A reset-password success carries no timing, only status "success".
     */
    fun logResetPasswordSuccess() {
        val bundle = Bundle()

        addSuccessStatusToBundle(bundle)

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.AUTH, Event.RESET_PASSWORD), bundle
        )
    }

    fun logResetPasswordFailed(event: ResetPasswordHelper.HelperEvent) {
        val bundle = Bundle()

        addStatusToBundle(bundle, event.analyticsIdentifier())

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.AUTH, Event.RESET_PASSWORD), bundle
        )
    }

    /**
     * The nullable command type is mapped to an event name by
     * AnalyticsApiHelper.getPtzCommandEvent. Success and failure of one command therefore share an
     * event name and differ only in status.
     */
    fun logPtzSuccess(type: PtzCommand.CommandType?) {
        val bundle = Bundle()

        addSuccessStatusToBundle(bundle)

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.PTZ, AnalyticsApiHelper.getPtzCommandEvent(type)),
            bundle
        )
    }

    /**
     * The failure reason string comes from AnalyticsApiHelper.getExceptionReason rather than from
     * the exception message directly.
     */
    fun logPtzFailed(type: PtzCommand.CommandType?, exception: Exception) {
        val bundle = Bundle()

        addStatusToBundle(bundle, AnalyticsApiHelper.getExceptionReason(exception))

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.PTZ, AnalyticsApiHelper.getPtzCommandEvent(type)),
            bundle
        )
    }

    /**
     * Logs whether PTZ mode is on and how many presets exist, with no status pair.
     */
    fun logPtzModeChanged(enabled: Boolean, nbrPresets: Int) {
        val bundle = Bundle()

        bundle.putBoolean(Param.ENABLED, enabled)
        bundle.putInt(Param.NBR_PRESETS, nbrPresets)

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.PTZ, Event.MODE_CHANGED), bundle
        )
    }

    fun logTimelineZoom() {
        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.TIMELINE, Event.ZOOM)
        )
    }

    /**
     * Uses the logEvent overload that takes a single key/value pair instead of a Bundle; LENGTH
     * carries the scroll distance.
     */
    fun logTimelineScroll(timelineScrollDistance: Int) {
        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.TIMELINE, Event.SCROLL),
            Param.LENGTH, timelineScrollDistance
        )
    }

    /**
     * Timed from startMeasuring(TimeKey.DEEP_LINK). The URI type's analytics identifier is stored
     * under TYPE.
     */
    fun logDeepLink(type: URIType) {
        val bundle = getTimeMeasurePopulatedBundle(TimeKey.DEEP_LINK)
        bundle.putString(Param.TYPE, type.analyticsIdentifier())

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.GENERAL, Event.DEEP_LINK), bundle
        )
    }

    /**
     * The arm setting goes through analytics() to get its identifier. The ENTIRE_SITE flag
     * separates whole-site arming from a single zone.
     */
    fun logArmDisarmSuccess(entireSite: Boolean, setting: AlarmZone.ArmSetting) {
        val bundle = Bundle()
        bundle.putString(Param.TYPE, setting.analytics().analyticsIdentifier())
        bundle.putBoolean(Param.ENTIRE_SITE, entireSite)

        addSuccessStatusToBundle(bundle)

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.MULTIVIEW, Event.ARM_DISARM), bundle
        )
    }

    /**
     * Same parameters as the success variant, with the updater error identifier as the reason.
     */
    fun logArmDisarmFailed(
        entireSite: Boolean, setting: AlarmZone.ArmSetting, event: AlarmZonesUpdater.ErrorEvent
    ) {
        val bundle = Bundle()
        bundle.putString(Param.TYPE, setting.analytics().analyticsIdentifier())
        bundle.putBoolean(Param.ENTIRE_SITE, entireSite)

        addStatusToBundle(bundle, event.analyticsIdentifier())

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.MULTIVIEW, Event.ARM_DISARM), bundle
        )
    }

    /**
     * Consumes the CALL_OUT_SESSION timestamp. Connection type is derived from the remote flag by
     * AnalyticsApiHelper.
     */
    fun logCallOutSuccess(remote: Boolean) {
        val bundle = getTimeMeasurePopulatedBundle(TimeKey.CALL_OUT_SESSION)
        bundle.putString(Param.CONNECTION_TYPE, AnalyticsApiHelper.getConnectionType(remote))

        addSuccessStatusToBundle(bundle)

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.AUDIO, Event.CALL_OUT), bundle
        )
    }

    /**
     * The transmitter's error reason is translated to an analytics string by
     * AnalyticsApiHelper.getCallOutFailureReason.
     */
    fun logCallOutFailed(remote: Boolean, reason: LiveViewAudioTransmitter.ErrorListener.Reason) {
        val bundle = getTimeMeasurePopulatedBundle(TimeKey.CALL_OUT_SESSION)
        bundle.putString(Param.CONNECTION_TYPE, AnalyticsApiHelper.getConnectionType(remote))

        addStatusToBundle(bundle, AnalyticsApiHelper.getCallOutFailureReason(reason))

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.AUDIO, Event.CALL_OUT), bundle
        )
    }

    /**
     * Sends one summary event per stream, under liveview or playback depending on mode. It does
     * not use the timestamp map; durations come from the measurementInfos list.
     */
    fun logStream(
        remote: Boolean, mode: VideoMode, hasAudio: Boolean,
        networkType: NetworkHelper.NetworkType, storageType: StorageType, deviceModel: String,
        streamingMethod: StreamingMethod, firstIFrameLost: Boolean,
        measurementInfos: List<MeasurementInfo>, videoPlayerError: VideoPlayerError?
    ) {
        val bundle = Bundle()

        // A null player error means success. Otherwise its text, lowercased with Locale.US so the
        // result does not depend on the device locale (for example Turkish dotless i), becomes the
        // reason.
        val status: String? = videoPlayerError?.toString()?.lowercase(Locale.US)
        addStatusToBundle(bundle, status)

        // Only loading and play times are stored; other measure types just log a warning. Bundle
        // keys are unique, so if two entries share a type, the later one overwrites the earlier.
        for (info in measurementInfos) {
            when (info.measureType) {
                StreamMeasurement.MeasureType.STREAM_LOADING_TIME ->
                    bundle.putLong(Param.STARTUP_TIME, info.durationMillis)
                StreamMeasurement.MeasureType.STREAM_PLAY_TIME ->
                    bundle.putLong(Param.PLAY_TIME, info.durationMillis)
                else -> AxisLog.w("Unknown measureType")
            }
        }

        bundle.putString(Param.CONNECTION_TYPE, AnalyticsApiHelper.getConnectionType(remote))
        bundle.putString(Param.NETWORK_TYPE, networkType.analytics().analyticsIdentifier())
        // This boolean is written as the string "true" or "false" via putString, not putBoolean,
        // so consumers see a string value.
        bundle.putString(Param.HAS_AUDIO, hasAudio.toString())
        bundle.putString(Param.STORAGE_TYPE, storageType.analytics().analyticsIdentifier())
        bundle.putString(Param.MODEL, deviceModel)
        bundle.putString(Param.STREAM_PROTOCOL, streamingMethod.toString())
        bundle.putString(Param.SERVER_VERSION, SessionPrefsHelper.getInstance().guardianVersion)
        bundle.putString(Param.FIRST_I_FRAME_LOST, firstIFrameLost.toString())

        // Any mode other than LIVE is counted as playback.
        val category = if (mode == VideoMode.LIVE) Category.LIVEVIEW else Category.PLAYBACK
        DataAnalyticsManager.getInstance().logEvent(EventBuilder.getEvent(category, Event.STREAM), bundle)
    }

    /**
     * The gesture is recorded by its toString form, under the liveview or playback category by
     * mode.
     */
    fun logDigitalZoom(mode: VideoMode, gestureType: ZoomDetectionListener.GestureType) {
        val bundle = Bundle()
        bundle.putString(Param.GESTURE, gestureType.toString())

        val category = if (mode == VideoMode.LIVE) Category.LIVEVIEW else Category.PLAYBACK

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(category, Event.ZOOM), bundle
        )
    }

    fun logOrientationChange(videoMode: VideoMode, isLandscape: Boolean) {
        val bundle = Bundle()
        // Orientation is reduced to exactly two values, "landscape" or "portrait".
        bundle.putString(Param.ORIENTATION, if (isLandscape) "landscape" else "portrait")

        val category = if (videoMode == VideoMode.LIVE) Category.LIVEVIEW else Category.PLAYBACK

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(category, Event.ORIENTATION_CHANGE), bundle
        )
    }

    /**
     * Consumes the REFRESH timestamp and adds the number of video sources and alarm zones found.
     */
    fun logRefreshSuccess(nbrVideoSources: Int, nbrAlarmZones: Int) {
        val bundle = getTimeMeasurePopulatedBundle(TimeKey.REFRESH)
        bundle.putInt(Param.NBR_VIDEO_SOURCES, nbrVideoSources)
        bundle.putInt(Param.NBR_ALARM_ZONES, nbrAlarmZones)

        addSuccessStatusToBundle(bundle)

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.MULTIVIEW, Event.REFRESH), bundle
        )
    }

    /**
     * The failed refresh still consumes the REFRESH timestamp, so the failure also reports how
     * long it took.
     */
    fun logRefreshFailed(errorEvent: SiteProvider.ProviderEvent) {
        val bundle = getTimeMeasurePopulatedBundle(TimeKey.REFRESH)
        addStatusToBundle(bundle, errorEvent.analyticsIdentifier())

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.MULTIVIEW, Event.REFRESH), bundle
        )
    }

    fun logClickPlayPause() {
        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.PLAYBACK, Event.PLAY_PAUSE)
        )
    }

    fun logClickJumpToNext() {
        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.PLAYBACK, Event.JUMP_TO_NEXT)
        )
    }

    fun logClickJumpToPrevious() {
        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.PLAYBACK, Event.JUMP_TO_PREVIOUS)
        )
    }

    /**
     * Snapshots, like zoom and orientation, are split between liveview and playback by video mode.
     */
    fun logClickSnapshot(videoMode: VideoMode) {
        val category = if (videoMode == VideoMode.LIVE) Category.LIVEVIEW else Category.PLAYBACK

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(category, Event.SNAPSHOT)
        )
    }

    /**
     * Reports how far back the chosen time lies, in days to three decimals. For example, a time 36
     * hours ago gives delta 129,600,000 ms, / 86,400,000 = 1.5, formatted "1.500" and parsed back
     * to 1.5. A future time yields a negative value.
     */
    fun logCalendarTimeSelected(selectedTimeMillis: Long) {
        val bundle = Bundle()

        val delta: Long = System.currentTimeMillis() - selectedTimeMillis
        val numberOfDays: Double = delta / MILLIS_PER_DAY
        val roundedNumberOfDays = String.format(Locale.US, "%.3f", numberOfDays).toDouble()

        bundle.putDouble(Param.NBR_DAYS, roundedNumberOfDays)

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.PLAYBACK, Event.CALENDAR), bundle
        )
    }

    /**
     * Logs the chosen profile's frame rate and resolution string, always under liveview.
     */
    fun logQualitySelected(streamProfile: StreamProfile) {
        val bundle = Bundle()

        bundle.putInt(Param.FPS, streamProfile.framerate)
        bundle.putString(Param.RESOLUTION, streamProfile.resolutionString)

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.LIVEVIEW, Event.QUALITY), bundle
        )
    }

    /**
     * Consumes the STREAM_LOAD_URL timestamp and adds the network and storage types.
     */
    fun logStreamLoadUrl(
        success: Boolean, videoMode: VideoMode,
        storageType: StorageType, networkType: NetworkHelper.NetworkType
    ) {
        val bundle = getTimeMeasurePopulatedBundle(TimeKey.STREAM_LOAD_URL)
        bundle.putString(Param.NETWORK_TYPE, networkType.analytics().analyticsIdentifier())
        bundle.putString(Param.STORAGE_TYPE, storageType.analytics().analyticsIdentifier())

        val category = if (videoMode == VideoMode.LIVE) Category.LIVEVIEW else Category.PLAYBACK

        // Success passes null, which gives status "success". Failure passes a non-null reason,
        // which gives status "error" with no descriptive reason.
        addStatusToBundle(bundle, if (success) null else "")

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(category, Event.STREAM_LOAD_URL), bundle
        )
    }

    /**
     * Consumes the EXPORT_CLIP timestamp. The success event also records how many clips were
     * exported.
     */
    fun logExportClipSuccess(length: Int, numberOfClips: Int) {
        val bundle = getTimeMeasurePopulatedBundle(TimeKey.EXPORT_CLIP)
        bundle.putInt(Param.LENGTH, length)
        bundle.putInt(Param.NBR_CLIPS, numberOfClips)

        addSuccessStatusToBundle(bundle)

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.EXPORT, Event.SAVE_CLIPS), bundle
        )
    }

    /**
     * The failure variant records length and reason but no clip count.
     */
    fun logExportClipFailure(length: Int, event: ExportClipsClient.ClipsClientEvent) {
        val bundle = getTimeMeasurePopulatedBundle(TimeKey.EXPORT_CLIP)
        bundle.putInt(Param.LENGTH, length)

        addStatusToBundle(bundle, event.analyticsIdentifier())

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.EXPORT, Event.SAVE_CLIPS), bundle
        )
    }

    fun logReportProblem() {
        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.GENERAL, Event.REPORT_PROBLEM)
        )
    }

    /**
     * Success and failure of a notification share notification/received and differ by status.
     */
    fun logNotificationSuccess(type: NotificationType) {
        val bundle = Bundle()
        bundle.putString(Param.TYPE, type.analyticsIdentifier())

        addSuccessStatusToBundle(bundle)

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.NOTIFICATION, Event.RECEIVED),
            bundle
        )
    }

    /**
     * Door station failures reuse the generic path with type DOOR_STATION. The error value serves
     * as the AnalyticsIdentifier reason.
     */
    fun logDoorStationNotificationFailed(reason: DoorStationNotificationError) {
        logNotificationFailed(NotificationType.DOOR_STATION, reason)
    }

    /**
     * Accepts any AnalyticsIdentifier as the reason, so callers can pass their own error enums.
     */
    fun logNotificationFailed(
        type: NotificationType,
        reason: AnalyticsIdentifier
    ) {
        val bundle = Bundle()
        bundle.putString(Param.TYPE, type.analyticsIdentifier())

        addStatusToBundle(bundle, reason.analyticsIdentifier())

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.NOTIFICATION, Event.RECEIVED),
            bundle
        )
    }

    fun logPrivacyPolicyClicked() {
        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.PRIVACY, Event.PRIVACY_POLICY)
        )
    }

    /**
     * Opt-in and opt-out are separate event names, not one event with a flag.
     */
    fun logAnalyticsOpt(optIn: Boolean) {
        val event =
            if (optIn) {
                EventBuilder.getEvent(Category.PRIVACY, Event.OPT_IN)
            } else {
                EventBuilder.getEvent(Category.PRIVACY, Event.OPT_OUT)
            }

        DataAnalyticsManager.getInstance().logEvent(event)
    }

    /**
     * TITLE is omitted when null. Message and origin are stored as given. The trigger is stored as
     * its analytics identifier.
     */
    fun logDialog(title: String?, message: String, origin: String, trigger: AnalyticsIdentifier) {
        val bundle = Bundle()

        if (title != null) {
            bundle.putString(Param.TITLE, title)
        }

        bundle.putString(Param.MESSAGE, message)
        bundle.putString(Param.ORIGIN, origin)
        bundle.putString(Param.TRIGGER, trigger.analyticsIdentifier())

        DataAnalyticsManager.getInstance().logEvent(
            EventBuilder.getEvent(Category.GENERAL, Event.DIALOG),
            bundle
        )
    }

    // ----- Analytic modules -------------------------------------------------------------------------------------

    fun multiViewAnalytics(): MultiviewAnalytics = object : MultiviewAnalytics {
        // Follows the same status and measurement handling as logStream, adds the retry count, and
        // logs under multiview/stream.
        override fun logVideoInfo(
            streamInfo: StreamInfo, measurements: List<MeasurementInfo>, playerError: VideoPlayerError?,
            connectionType: ConnectionInfo.StreamType, numberOfRetries: Int
        ) {
            val bundle = Bundle()

            val status: String? = playerError?.toString()?.lowercase(Locale.US)
            addStatusToBundle(bundle, status)

            for (info in measurements) {
                when (info.measureType) {
                    StreamMeasurement.MeasureType.STREAM_LOADING_TIME ->
                        bundle.putLong(Param.STARTUP_TIME, info.durationMillis)
                    StreamMeasurement.MeasureType.STREAM_PLAY_TIME ->
                        bundle.putLong(Param.PLAY_TIME, info.durationMillis)
                    else -> AxisLog.w("Unknown measureType")
                }
            }

            bundle.putInt(Param.RETRY_COUNT, numberOfRetries)

            DataAnalyticsManager.getInstance().logEvent(
                EventBuilder.getEvent(Category.MULTIVIEW, Event.STREAM), bundle
            )
        }
    }

    /**
     * Each call returns a new anonymous object. It keeps no state of its own and writes through
     * the shared DataAnalyticsManager.
     */
    fun doorStationAnalytics(): DoorstationAnalytics = object : DoorstationAnalytics {
        override fun logEndCall(info: AnalyticsCallInfo) {

            val bundle = Bundle()

            // Durations that are zero or negative leave their key out entirely. Division by 1000
            // truncates, so 2,750 becomes 2.
            if (info.ringingDuration > 0) {
                bundle.putInt(Param.RINGING_DURATION, (info.ringingDuration / 1000).toInt());
            }
            if (info.callDuration > 0) {
                bundle.putInt(Param.CALL_DURATION, (info.callDuration / 1000).toInt())
            }

            // The end reason is copied as given, and the door-unlock flag is always written.
            bundle.putString(Param.REASON, info.callEndReason)
            bundle.putBoolean(Param.UNLOCK_DOOR, info.hasUnlockedDoor())

            DataAnalyticsManager.getInstance().logEvent(
                EventBuilder.getEvent(Category.DOORSTATION, Event.CALL), bundle
            )
        }
    }

    // ----- Private methods -------------------------------------------------------------------------------------------

    private fun addSuccessStatusToBundle(bundle: Bundle) = addStatusToBundle(bundle, null)

    /**
     * The status pair rule: a null reason means status "success" with no REASON key; any non-null
     * reason means status "error" with that reason stored. It is internal, so other code in the
     * module can apply the same rule.
     */
    internal fun addStatusToBundle(bundle: Bundle, reason: String?) {
        val status = if (reason == null) "success" else "error"
        bundle.putString(Param.STATUS, status)

        if (reason != null) {
            bundle.putString(Param.REASON, reason)
        }
    }

    /**
     * Removing the start time means each startMeasuring pairs with one log call; a second log call
     * with the same key finds nothing. When nothing is stored, it logs a warning and returns an
     * empty Bundle. Every caller here uses the default TIME parameter.
     */
    private fun getTimeMeasurePopulatedBundle(
        timeKey: String,
        timeParam: String = Param.TIME
    ): Bundle {
        val bundle = Bundle()

        val startTime: Long? = timestamps.remove(timeKey)

        if (startTime == null) {
            AxisLog.w(String.format("No measured time for analytics with key %s could be found", timeKey))
            return bundle
        }

        // Example: a start of 1,000,000 and a current time of 1,002,500 give 2,500. toInt keeps
        // only the low 32 bits, so only durations below Int.MAX_VALUE ms (about 24.8 days) come
        // through unchanged.
        val duration = System.currentTimeMillis() - startTime
        bundle.putInt(timeParam, duration.toInt())

        return bundle
    }

    // ----- Internal classes -------------------------------------------------------------------------------------------------

    enum class ScreenName(val niceName: String) {
        /**
         * Each screen constant carries a human-readable niceName.
         */
        START("Start"),
        URI("Uri"),
        SITES("Site list"),
        ACCOUNT_DETAILS("Account details"),
        ACCOUNTS("Account list"),
        LOGIN("Login"),
        RESET_PASSWORD("Reset password"),
        PRIVACY("Privacy"),
        CAMERA_OVERVIEW("Camera overview"),
        LIVE("Live"),
        PLAYBACK("Playback"),
        EXPORT("Export"),
        EXPORTING_CLIPS("Exporting clips")
    }

    /**
     * The first half of every event name passed to EventBuilder.getEvent.
     */
    private object Category {
        const val AUTH = "auth"
        const val GENERAL = "general"
        const val PTZ = "ptz"
        const val TIMELINE = "timeline"
        const val MULTIVIEW = "multiview"
        const val AUDIO = "audio"
        const val LIVEVIEW = "liveview"
        const val PLAYBACK = "playback"
        const val EXPORT = "export"
        const val NOTIFICATION = "notification"
        const val PRIVACY = "privacy"
        const val DOORSTATION = "doorstation"
    }

    /**
     * The second half of the event name. Success and failure variants share one of these and are
     * told apart by the STATUS parameter.
     */
    private object Event {

        const val LOGIN = "login"
        const val LOG_OUT = "logout"
        const val STREAM = "stream"
        const val REFRESH = "refresh"
        const val DEEP_LINK = "deeplink"

        const val PLAY_PAUSE = "playpause"
        const val SAVE_CLIPS = "saveclips"
        const val JUMP_TO_NEXT = "jumptonext"
        const val JUMP_TO_PREVIOUS = "jumptoprevious"

        // Multiview --> Alarm zones
        const val ARM_DISARM = "armdisarm"

        // Audio
        const val CALL_OUT = "callout"

        const val SNAPSHOT = "snapshot"
        const val RESET_PASSWORD = "resetpassword"
        const val MODE_CHANGED = "modechanged"

        const val STREAM_LOAD_URL = "streamloadurl"
        const val REPORT_PROBLEM = "reportproblem"

        const val CALENDAR = "calendar"
        const val QUALITY = "quality"
        const val REMOVE_ACCOUNT = "removeaccount"
        const val DIALOG = "dialog"
        const val RECEIVED = "received"

        const val ZOOM = "zoom"
        const val SCROLL = "scroll"
        const val ORIENTATION_CHANGE = "orientationchange"
        const val PRIVACY_POLICY = "privacypolicy"
        const val OPT_IN = "optin"
        const val OPT_OUT = "optout"
        const val CALL = "call"
    }

    /**
     * Keys used inside the Bundles. The same key, such as TIME, LENGTH or REASON, can appear
     * across different events.
     */
    private object Param {
        const val STATUS = "status"
        const val REASON = "reason"
        const val TIME = "time"
        const val LENGTH = "length"
        const val TYPE = "type"

        // AAA
        const val SERVER_VERSION = "server_version"
        const val NBR_ACCOUNTS = "nbr_accounts"
        const val NBR_SITES = "nbr_sites"
        const val LOGIN_MODE = "login_mode"

        const val CONNECTION_TYPE = "connection_type"
        const val ENABLED = "enabled"
        const val NBR_PRESETS = "nbr_presets"
        const val NBR_VIDEO_SOURCES = "nbr_video_sources"
        const val NBR_ALARM_ZONES = "nbr_alarm_zones"
        const val ENTIRE_SITE = "entire_site"
        const val NBR_CLIPS = "nbr_clips"
        const val PLAY_TIME = "play_time"
        const val STARTUP_TIME = "startup_time"
        const val NETWORK_TYPE = "network_type"
        const val HAS_AUDIO = "has_audio"
        const val STORAGE_TYPE = "storage_type"
        const val MODEL = "model"
        const val STREAM_PROTOCOL = "stream_protocol"
        const val FIRST_I_FRAME_LOST = "first_i_frame_lost"
        const val RETRY_COUNT = "retry_count"
        const val GESTURE = "gesture"

        const val FPS = "fps"
        const val RESOLUTION = "resolution"

        const val NBR_DAYS = "nbr_days"

        const val ORIENTATION = "orientation"
        const val CALL_DURATION = "call_duration"
        const val RINGING_DURATION = "ringing_duration"
        const val UNLOCK_DOOR = "unlock_door"

        const val TITLE = "title"
        const val MESSAGE = "message"
        const val ORIGIN = "origin"
        const val TRIGGER = "trigger"
    }

    // TIME KEY
    object TimeKey {
        /**
         * These keys are public so callers can pass them to startMeasuring. The start call and the
         * matching log method must use the same constant. The values are separate from Event
         * names; for example, STREAM_LOAD_URL is "stream_url_fetch".
         */
        const val LOGIN = "login"
        const val REFRESH = "refresh"
        const val CALL_OUT_SESSION = "call_out_session"
        const val STREAM_LOAD_URL = "stream_url_fetch"
        const val EXPORT_CLIP = "export_clip"
        const val DEEP_LINK = "deep_link"
    }
}
