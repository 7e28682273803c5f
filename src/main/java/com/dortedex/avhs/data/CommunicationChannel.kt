/*
 * Plain holder for a channel's id, name and value.
 */
package com.dortedex.avhs.data

data class CommunicationChannel(
    val id: String,
    val name: String,
    val value: String
)
