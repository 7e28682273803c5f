/*
 * Holds a viewer's user name and password as a plain value pair.
 */
package com.dortedex.avhs.data

data class ViewerCredentials(val user: String, val password: String)
