/*
 * Reads a media container creation reply keyed by string and reduces it through unwrap to one
 * container's id.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.communication.ModelConversionException

data class MediaContainerCreateResponse(val media: Map<String, ContainerIdResponse>) : ApiModellable<String> {
    data class ContainerIdResponse(val id: String)

    /**
     * Declared to throw ModelConversionException, like the other toModel methods here.
     */
    @Throws(ModelConversionException::class)
    override fun toModel(): String = media.unwrap("media", javaClass).id
}
