/*
 * Maps a JSON:API "communicationChannels" resource to a CommunicationChannel; fields are nullable
 * so parsing succeeds, and toModel enforces presence afterwards.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.communication.ModelConversionException
import com.dortedex.avhs.data.CommunicationChannel
import com.github.jasminb.jsonapi.annotations.Type

@Type("communicationChannels")
data class CommunicationChannelsResponse(
        val channelType : String? = null,
        val name: String? = null,
        val value: String? = null
) : BaseModel(), ApiModellable<CommunicationChannel> {

    override fun toModel(): CommunicationChannel {
        // Checks run in the order id, name, value, so the first missing field is the one reported;
        // channelType is neither checked nor passed on.
        val id = id ?: throw ModelConversionException("id", this::class.java)
        val name = name ?: throw ModelConversionException("name", this::class.java)
        val value = value ?: throw ModelConversionException("value", this::class.java)
        return CommunicationChannel(id, name, value)
    }
}
