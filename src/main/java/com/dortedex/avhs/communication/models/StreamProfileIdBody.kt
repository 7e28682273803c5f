/*
 * Holds a single integer stream profile id and nothing else.
 */
package com.dortedex.avhs.communication.models

data class StreamProfileIdBody(
        val streamprofileid: Int
)
