/*
 * Maps the event-list reply, whose items are keyed by string, into a list of domain Event objects.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.data.Event

data class EventsResponse(val events: EventListResponse) : ApiModellable<List<Event>> {
    override fun toModel(): List<Event> =
            events.items.values.map {
                Event(it.id, it.starttime, it.endtime, it.ongoing, it.type,
                        it.resolution, it.codec.video, it.framerate)
            }

    data class EventListResponse(val items: Map<String, ItemResponse>)
    data class ItemResponse(val id: String, val starttime: Long, val endtime: Long,
                            val ongoing: Boolean, val type: String, val resolution: String,
                            val codec: Codec, val framerate: Int)

    data class Codec(val video: String)
}
