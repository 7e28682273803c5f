/*
 * Flattens speaker relations into a map from each device id to its related speakers' device ids.
 */
package com.dortedex.avhs.communication.models

data class SpeakerRelationsResponse(
        val devices: List<SpeakerRelationResponse>
) : ApiModellable<Map<String, List<String>>> {

    /**
     * Duplicate device ids collapse, keeping the last entry's list.
     */
    override fun toModel(): Map<String, List<String>> =
            devices.map { response -> response.id to response.related_speakers.map { it.deviceid } }.toMap()

    data class SpeakerRelationResponse(
            val id: String,
            val related_speakers: List<SpeakerIdResponse>
    )
    data class SpeakerIdResponse(
            val deviceid: String
    )
}
