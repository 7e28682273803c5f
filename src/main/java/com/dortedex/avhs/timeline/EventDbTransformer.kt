/*
 * Turns raw events into EventDb rows clipped to one timebox. Times are scaled down first. Then
 * events without a positive parsed resolution, the h264 codec or a known storage type are dropped,
 * and so are those that isCorruptEvent rejects. Each event left keeps its raw start and end and
 * gets a start and end clamped to the timebox bounds. An ongoing event takes the clock at call
 * time as its end.
 */
package com.dortedex.avhs.timeline

import com.dortedex.avhs.data.Event
import com.dortedex.avhs.data.StorageType
import com.dortedex.lib.log.AxisLog
import com.dortedex.lib.log.LogFormat
import com.dortedex.lib.media.data.ResolutionUtils
import com.dortedex.lib.timeline.EventDb
import com.dortedex.lib.timeline.TimeboxDb

object EventDbTransformer {
    fun transformEvents(events: List<Event>, timeBoxStartTime: Long, timeBoxEndTime: Long, timeboxDb: TimeboxDb): List<EventDb> {
        val now = System.currentTimeMillis()
        // Integer division drops the remainder, so 1999 becomes 1. Every later check compares
        // these scaled times against the timebox bounds.
        return events.map { it.copy(startTime = it.startTime / 1000, endTime = it.endTime / 1000) }
                .filter { resolution(it).width > 0 && resolution(it).height > 0 && it.codec == "h264" && EventUtil.parseStorageType(it.type) != StorageType.UNKNOWN }
                .filter { !isEventCorrupt(it.startTime, it.endTime, timeBoxStartTime, timeBoxEndTime, it.ongoing) }
                .map {
                    // Raw and clamped bounds are both stored: a finished event from 50 to 200 in a
                    // timebox from 100 to 150 is stored as 50 and 200 raw and as 100 and 150
                    // clamped.
                    EventDb(
                        it.id,
                        it.startTime,
                        if (it.ongoing) now else it.endTime,
                        if (it.startTime < timeBoxStartTime) timeBoxStartTime else it.startTime, // start
                        if (it.ongoing)
                            if (now < timeBoxEndTime) now else timeBoxEndTime
                        else if (it.endTime < timeBoxEndTime) it.endTime else timeBoxEndTime, // end
                        EventUtil.parseUiEventType(it.type),
                        timeboxDb,
                        it.type,
                        resolution(it).width,
                        resolution(it).height,
                        it.frameRate
                    )
                }
    }

    /**
     * The resolution string is parsed again on every call, and this happens several times for each
     * event.
     */
    private fun resolution(event: Event) = ResolutionUtils.parseResolution(event.resolution)

    private fun isEventCorrupt(startTime: Long, endTime: Long, timeBoxStartTime: Long, timeBoxEndTime: Long, isOngoing: Boolean): Boolean {
        // Four cases count as corrupt: a finished event whose start is not before its end; a
        // finished event ending at or before the timebox start; an event that starts at or after
        // the timebox end and ends past it; and an ongoing event whose start differs from its end.
        // With a timebox from 100 to 200, a finished event from 50 to 100 is dropped.
        return if ((startTime >= endTime && !isOngoing) ||
            (startTime < timeBoxStartTime && endTime <= timeBoxStartTime && !isOngoing) ||
            (startTime >= timeBoxEndTime && endTime > timeBoxEndTime) ||
            (startTime != endTime && isOngoing)) {
            AxisLog.w("Corrupt event! Start: " + LogFormat.millisToString(startTime) + " End: " + LogFormat.millisToString(endTime) + " Ongoing: " + isOngoing)
            true
        } else false
    }
}
