/*
 * Turns the media map into a StreamingInfo that holds the url of the entry returned by unwrap, and
 * declares ModelConversionException for failed conversions.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.communication.ModelConversionException
import com.dortedex.avhs.data.StreamingInfo

data class StreamingInfoResponse(
        val media: Map<String, MediaResponse>
) : ApiModellable<StreamingInfo> {

    data class MediaResponse(val url: String)

    @Throws(ModelConversionException::class)
    override fun toModel() = StreamingInfo(unwrap(media, "media", javaClass).url)
}
