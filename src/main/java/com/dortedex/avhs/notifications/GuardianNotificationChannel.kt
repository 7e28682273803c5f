/*
 * Defines the app's notification channels as enum constants, each pairing a channel id with string
 * resources for its visible name and description. The companion registers every constant with the
 * system.
 */
package com.dortedex.avhs.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.dortedex.avhs.R

enum class GuardianNotificationChannel(
        val id: String,
        val titleRes: Int,
        val descriptionRes: Int) {
    GALLERY(
            "notification_channel_gallery",
            R.string.app_notification_gallery_title,
            R.string.app_notification_gallery_description),
    DOOR_STATION(
            "notification_channel_door_station",
            R.string.app_notification_door_station_title,
            R.string.app_notification_door_station_description);

    companion object {
        fun createNotificationChannels(context: Context) {
            // Notification channels exist only from API 26, so older versions skip registration
            // entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                for (channel in values()) {
                    val channelName = context.getString(channel.titleRes)
                    val importance = NotificationManager.IMPORTANCE_DEFAULT
                    // All channels get default importance. Registering an id that already exists
                    // updates its name and description but keeps its current importance.
                    val notificationChannel = NotificationChannel(channel.id, channelName, importance)
                    notificationChannel.description = context.getString(channel.descriptionRes)

                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.createNotificationChannel(notificationChannel)
                }
            }
        }
    }

}
