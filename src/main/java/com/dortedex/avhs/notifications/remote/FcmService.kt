/*
 * Handles Firebase Cloud Messaging callbacks. A new registration token is saved in settings. Each
 * data message is parsed by FcmParser and passed to DoorStationMessageHandler, or it is logged to
 * analytics as an unknown parsing failure when it cannot be parsed.
 */
package com.dortedex.avhs.notifications.remote

import com.dortedex.avhs.analytics.AnalyticsAPI
import com.dortedex.avhs.analytics.AnalyticsIdentifier
import com.dortedex.avhs.doorstation.DoorStationMessageHandler
import com.dortedex.avhs.helpers.SettingsPrefsHelper
import com.dortedex.avhs.notifications.NotificationType
import com.dortedex.lib.log.AxisLog
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FcmService : FirebaseMessagingService() {
	override fun onMessageReceived(message: RemoteMessage) {
		AxisLog.i("An FCM message was received")
		handleMessage(message.data)
	}

	override fun onNewToken(token: String) {
		AxisLog.d("New FCM token received")
		// Overwrites any token saved earlier.
		SettingsPrefsHelper.instance.fcmToken = token
	}

	private fun handleMessage(messageData: Map<String, String>) {
		AxisLog.d("Data from FCM message: $messageData")
		val message = FcmParser.parseData(messageData)
		// Every parsed message goes to the door station handler, whatever its type field holds.
		if (message != null) {
			DoorStationMessageHandler.handleRemoteMessage(this, message)
		} else {
			AxisLog.w("Could not handle incoming notification as a Guardian push notification")
			AnalyticsAPI.logNotificationFailed(NotificationType.UNKNOWN, ParsingError())
		}
	}

	/**
	 * Gives the failure event a fixed analytics identifier.
	 */
	private class ParsingError : AnalyticsIdentifier {
		override fun analyticsIdentifier(): String {
			return "parsing_failed"
		}
	}
}
