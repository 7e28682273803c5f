/*
 * Holds an array of relations, each wrapping only a string id.
 */
package com.dortedex.avhs.communication.models

data class RelationsBody(
        val devices: Array<Relation>
) {
    data class Relation(val id: String)
}
