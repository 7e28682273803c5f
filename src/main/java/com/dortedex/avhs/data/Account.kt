/*
 * Holds login details for one provider. Identity, hashing and ordering all use uniqueId, which
 * ignores letter case, so "Host"/"Bob" equals "host"/"BOB" even when the passwords differ.
 */
package com.dortedex.avhs.data

import java.io.Serializable
import java.util.Locale

class Account(val providerAddress: String?, val username: String?, val password: String?) :
        Comparable<Account>, Serializable {
    val uniqueId: String

    init {
        // Lowercases each part and joins them with no separator; a null part becomes the text
        // "null". For example, "Host.com" and "Bob" give "host.combob".
        uniqueId = providerAddress?.toLowerCase(Locale.US) + username?.toLowerCase(Locale.US)
    }

    /**
     * The password counts as well, so an account that equals another one may still fail this
     * check.
     */
    fun hasAllData() = !providerAddress.isNullOrEmpty() && !username.isNullOrEmpty()
            && !password.isNullOrEmpty()

    /**
     * The password is left out on purpose so the string can be logged.
     */
    override fun toString() =
            "Account(providerAddress='$providerAddress', username='$username', password='<redacted>', uniqueId='$uniqueId')"

    override fun equals(other: Any?) = uniqueId == (other as? Account)?.uniqueId

    override fun hashCode() = uniqueId.hashCode()

    override fun compareTo(other: Account) = uniqueId.compareTo(other.uniqueId)
}
