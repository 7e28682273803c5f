/*
 * Request body for a JSON:API "communicationChannels" resource, where callers need only supply
 * value.
 */
package com.dortedex.avhs.communication.models

import com.github.jasminb.jsonapi.annotations.Type

@Type("communicationChannels")
data class CommunicationChannelsBody(
        val channelType : String = "androidNotificationToken",
        val name : String = "name",
        val value: String
) : BaseModel()
