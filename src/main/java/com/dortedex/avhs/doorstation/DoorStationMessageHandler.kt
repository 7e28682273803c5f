/*
 * Handles door station push messages: it parses the payload, checks that it is addressed to the
 * signed-in account, obtains a door station resource, and then drives the shared call manager,
 * posting notifications for missed or taken calls. Control passes through nested callbacks in the
 * order parse, validate account, get resource, handle event. Each stage runs only after the
 * previous one succeeded, and the failures reported through the error handler end in logError. The
 * call manager singleton is held once for the object. It is consulted both to skip fetching while
 * a call is active and to apply the state change.
 */
package com.dortedex.avhs.doorstation

import android.Manifest
import android.content.Context

import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting

import com.dortedex.avhs.R
import com.dortedex.avhs.analytics.AnalyticsAPI
import com.dortedex.avhs.data.Account
import com.dortedex.avhs.helpers.PermissionHelper
import com.dortedex.avhs.notifications.GuardianNotificationChannel
import com.dortedex.avhs.notifications.NotificationType
import com.dortedex.avhs.notifications.remote.FcmMessage
import com.dortedex.avhs.storage.SessionPrefsHelper
import com.dortedex.avhs.doorstation.DoorStationNotificationMessage.Event
import com.dortedex.lib.doorstation.DoorStationCallEvent
import com.dortedex.lib.doorstation.DoorStationCallManager
import com.dortedex.lib.doorstation.DoorStationCallWarning
import com.dortedex.lib.doorstation.DoorStationCallWarningType
import com.dortedex.lib.doorstation.DoorStationResource
import com.dortedex.lib.log.AxisLog
import com.dortedex.lib.ui.NotificationHelper

import java.util.Locale

object DoorStationMessageHandler {
    private val doorStationCallManager: DoorStationCallManager = DoorStationCallManager.getInstance()

    fun handleRemoteMessage(context: Context, message: FcmMessage) {
        val validMessage = DoorStationNotificationMessage.from(message)
        if (validMessage == null) {
            logError("Door station message missing data", DoorStationNotificationError.MISSING_DATA)
            return
        }

        // Both callback stages share this handler, so validation and fetch failures are logged the
        // same way, with a warning and a failure analytics event.
        val errorHandler = { debug: String, error: DoorStationNotificationError ->
            logError("Door station remote message validation failed with error: $debug", error)
        }

        validateContent(validMessage, { account ->
            getDoorStationResource(validMessage, account, { doorStationResource ->
                handleEvent(context, validMessage, doorStationResource)
            }, errorHandler)
        }, errorHandler)
    }

    /**
     * Missing microphone permission does not stop the call. It only attaches a warning to the
     * resource before the state change, so whatever reads the resource can show it. Success
     * analytics are logged for every event, whether or not the state change succeeded.
     */
    fun handleEvent(context: Context, validatedMessage: DoorStationNotificationMessage, doorStationResource: DoorStationResource) {
        if (!PermissionHelper.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            AxisLog.d("App does not have permissions to record audio...")
            doorStationResource.warning = DoorStationCallWarning(
                DoorStationCallWarningType.NO_MIC_PERMISSION,
                context.getString(R.string.door_station_warning_title),
                context.getString(R.string.door_station_warning_no_mic_permission))
        }

        // This when is an expression over the enum, so it must stay exhaustive, and any new Event
        // value has to be mapped here before the code compiles.
        val callEvent = when (validatedMessage.event) {
            Event.INITIATED -> DoorStationCallEvent.INITIATED_BY_REMOTE
            Event.NO_ANSWER -> DoorStationCallEvent.NO_ANSWER_BY_REMOTE
            Event.ACCEPTED -> DoorStationCallEvent.ACCEPTED_BY_REMOTE
        }

        val success = doorStationCallManager.changeCallState(context, doorStationResource, callEvent)

        when (validatedMessage.event) {
            Event.INITIATED -> {
                if (success) {
                    AxisLog.d("Door station call started")
                }
            }
            // A missed call is notified even when the state change fails, unlike the accepted case
            // below.
            Event.NO_ANSWER -> {
                AxisLog.d("Missed door station call, notifying user")
                showNotification(context, validatedMessage, R.string.app_notification_door_station_missed_call_title)
            }
            Event.ACCEPTED -> {
                if (success) {
                    AxisLog.d("Call answered by another, notifying user")
                    showNotification(context, validatedMessage, R.string.app_notification_door_station_call_taken_title)
                }
            }
        }

        AnalyticsAPI.logNotificationSuccess(NotificationType.DOOR_STATION)
    }

    /**
     * For a new call, the resource is fetched only when the manager has no call. Otherwise neither
     * handler runs, and the message is dropped without logging. Accepted and no-answer events only
     * need to identify the call, so they get a placeholder built from the device and video source
     * ids with no fetch.
     */
    fun getDoorStationResource(validatedMessage: DoorStationNotificationMessage, account: Account, successHandler: (DoorStationResource) -> Unit, errorHandler: (String, DoorStationNotificationError) -> Unit) {
        when (validatedMessage.event) {
            Event.INITIATED -> if (!doorStationCallManager.hasCall()) {
                createDoorStationResource(validatedMessage, account, successHandler, errorHandler)
            }
            Event.ACCEPTED, Event.NO_ANSWER ->
                successHandler.invoke(DummyDoorStationResource(validatedMessage.deviceId, validatedMessage.videoSourceId))
        }
    }

    private fun createDoorStationResource(
            message: DoorStationNotificationMessage,
            activeAccount: Account,
            successHandler: (DoorStationResource) -> Unit,
            errorHandler: (String, DoorStationNotificationError) -> Unit) {
        // A null resource from the client is reported as FETCH_FAILED instead of reaching the
        // success handler.
        DoorStationDataClient().getDoorStationResource(activeAccount, message.deviceId,
                message.videoSourceId, { resource ->
            if (resource != null) {
                successHandler.invoke(resource)
            } else {
                val debug = "Resources for door station call could not be fetched"
                errorHandler.invoke(debug, DoorStationNotificationError.FETCH_FAILED)
            }
        })
    }

    /**
     * Builds an account from the message's provider and user and compares it with the session's
     * active account using equals. The override check comes first because the messages it accepts
     * name a different provider, so the inequality branch would otherwise reject them. Both
     * success paths pass on the active account, not the one built from the message.
     */
    private fun validateContent(message: DoorStationNotificationMessage, successHandler: (Account) -> Unit, errorHandler: (String, DoorStationNotificationError) -> Unit) {
        val account = Account(message.provider, message.user, "")
        val prefs: SessionPrefsHelper = SessionPrefsHelper.getInstance()
        val activeAccount = prefs.activeAccount

        when  {
            lofflerOverride(account, activeAccount) -> successHandler.invoke(activeAccount)
            account != activeAccount -> {
                val debug = "Not an active account"
                errorHandler.invoke(debug, DoorStationNotificationError.NOT_ACTIVE_ACCOUNT)
            }
            else -> successHandler.invoke(activeAccount)
        }
    }

    private fun showNotification(context: Context, message: DoorStationNotificationMessage, @StringRes titleResId: Int) {
        // The low 32 bits of the current time in milliseconds become the notification id, so the
        // id differs from one notification to the next.
        val notificationId = System.currentTimeMillis().toInt()
        // The title resource takes the door station name as its format argument.
        val title = context.getString(titleResId, message.name)

        NotificationHelper().showNotification(context, R.drawable.ic_door_station_notification_small,
                title, "", notificationId, GuardianNotificationChannel.DOOR_STATION.id)
    }

    @VisibleForTesting
    fun logError(message: String, error: DoorStationNotificationError) {
        AxisLog.w(message)
        AnalyticsAPI.logDoorStationNotificationFailed(error)
    }

    /**
     * Returns true only when the active account's provider address, lowercased, equals the portal
     * host, and the message names the linked provider host with the same username. A null provider
     * address makes the first comparison false.
     */
    private fun lofflerOverride(receivedAccount: Account, activeAccount: Account): Boolean {
        // A user logged in at the partner portal also accepts notifications sent to the same
        // user name at the linked provider.
        return activeAccount.providerAddress?.toLowerCase(Locale.US) == "portal.partner-a.example"
                && receivedAccount == Account("alerts.partner-b.example", activeAccount.username, "")
    }
}
