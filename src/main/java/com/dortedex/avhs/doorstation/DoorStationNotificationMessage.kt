/*
 * Holds a door station push message whose fields have all been checked as present and whose type
 * string has been mapped to one of three call events. The companion's from performs that check and
 * mapping.
 */
package com.dortedex.avhs.doorstation

import com.dortedex.avhs.notifications.remote.FcmMessage

data class DoorStationNotificationMessage(val event: Event, val provider: String, val user: String, val deviceId: String, val videoSourceId: Int, val name: String) {
    enum class Event {
        INITIATED, ACCEPTED, NO_ANSWER
    }

    companion object {
        private const val CALL_INITIATED = "call_initiated"
        private const val CALL_ACCEPTED = "call_accepted_by_remote"
        private const val CALL_NO_ANSWER = "call_no_answer"

        /**
         * Returns null when the type is missing or is none of the three known strings, or when any
         * field is absent. Each elvis return exits before the constructor runs. For example, type
         * "call_no_answer" with every field set yields Event.NO_ANSWER.
         */
        fun from(message: FcmMessage): DoorStationNotificationMessage? {
            val type = message.type ?: return null

            val event = when (type) {
                CALL_INITIATED -> Event.INITIATED
                CALL_ACCEPTED -> Event.ACCEPTED
                CALL_NO_ANSWER -> Event.NO_ANSWER
                else -> return null
            }

            return DoorStationNotificationMessage(
                    event,
                    message.provider ?: return null,
                    message.user ?: return null,
                    message.deviceId ?: return null,
                    message.videoSourceId ?: return null,
                    message.name ?: return null)
        }
    }
}
