package com.dortedex.lib.data

import android.os.Parcel
import android.os.Parcelable

/**
 * This version object can be used to represent versions that are unknown. It uses Int.MAX_VALUE
 * for major, minor and patch.
 */
class UnknownVersion private constructor(): Version(Int.MAX_VALUE, Int.MAX_VALUE, Int.MAX_VALUE, 0, "") {
    companion object {
        val VERSION = UnknownVersion()

        /**
         * Reads nothing, as writeToParcel writes nothing, and gives back the one unknown version.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<UnknownVersion> {
            override fun createFromParcel(parcel: Parcel) = VERSION
            override fun newArray(size: Int) = arrayOfNulls<UnknownVersion>(size)
        }
    }

    /**
     * Replaces the parent's dotted form, which would otherwise print the Int.MAX_VALUE fields.
     */
    override val asString: String = "Unknown version"

    /**
     * Sorts above every known version, even ones with a prefix, and equals only another
     * UnknownVersion.
     */
    override fun compareTo(otherVersion: Version): Int {
        return when (otherVersion) {
            is UnknownVersion -> 0
            else -> 1
        }
    }

    override fun toString(): String {
        return "Version(Unknown)"
    }

    /**
     * Nothing is written; CREATOR restores the one instance without reading.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        //nothing to write...
    }

}
