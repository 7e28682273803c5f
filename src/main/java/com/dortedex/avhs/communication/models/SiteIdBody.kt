/*
 * Holds a single integer site id and nothing else.
 */
package com.dortedex.avhs.communication.models

data class SiteIdBody(
        val siteid: Int
)
