package com.dortedex.lib.data

import android.os.Parcelable
import com.dortedex.lib.log.AxisLog
import java.io.Serializable
import java.util.IllegalFormatException
import java.util.UnknownFormatConversionException
import java.util.regex.Pattern
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * Pojo implementing the [Parcelable] and that provide a method of comparing versions.
 * Versions are compared by major, then minor, then patch and finally release.
 *
 * Very high version numbers are used to represent an unknown version.
 *
 * @param major specifies the major version number
 * @param minor specifies the minor version number
 * @param patch specifies the patch number. Defaults to 0
 * @param release specifies the release version. Defaults to 0
 * @param prefix string value added before the version
 */
@Parcelize
open class Version @JvmOverloads constructor(val major: Int, val minor: Int, val patch: Int = 0, val release: Int = 0, val prefix: String = "") : Comparable<Version>, Parcelable, Serializable {

    @IgnoredOnParcel
    open val asString = prefix.let { if (it.isEmpty()) "" else "$it-"} + "$major.$minor.$patch" + if (release != 0) "-$release" else ""

    /**
     * Returns true if this version is overall
     * equal or greater than the other version.
     */
    fun isGreaterThanOrEqual(otherVersion: Version): Boolean {
        return this >= otherVersion
    }

    /**
     * Returns true if both version has the same
     * major version number.
     */
    fun hasSameMajor(otherVersion: Version): Boolean {
        return this.major == otherVersion.major
    }

    /**
     * Returns the result of the comparison that is
     * looking at the differences in all fields.
     *
     * A version with a prefix can only compare with another with
     * same prefix and will then return the same as if comparing to
     * versions without a prefix.
     *
     * If those conditions are not met null will be returned.
     */
    fun compareToWithPrefix(otherVersion: Version): Int? {
        // Versions with different prefixes are treated as incomparable here, while compareTo still
        // orders them.
        if (this.prefix != otherVersion.prefix) return null

        return this.compareTo(otherVersion)
    }

    /**
     * Any version without a prefix sorts below any version with one, and every version below the
     * unknown version. Two differing non-empty prefixes are not compared; only the numbers decide.
     */
    override fun compareTo(other: Version): Int {
        var result = when {
            other is UnknownVersion -> -1
            this.prefix.isEmpty() && other.prefix.isNotEmpty() -> -1
            this.prefix.isNotEmpty() && other.prefix.isEmpty() -> 1
            else -> this.major - other.major
        }

        // Each later field is consulted only while every earlier field is equal.
        result = when (result) {
            0 -> this.minor - other.minor
            else -> result
        }

        result = when (result) {
            0 -> this.patch - other.patch
            else -> result
        }

        result = when (result) {
            0 -> this.release - other.release
            else -> result
        }

        return result
    }

    override fun toString(): String {
        return "Version(major=$major, minor=$minor, patch=$patch, release=$release, prefix='$prefix')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so a Version never equals an UnknownVersion even with matching
        // fields.
        if (javaClass != other?.javaClass) return false

        other as Version

        if (major != other.major) return false
        if (minor != other.minor) return false
        if (patch != other.patch) return false
        if (release != other.release) return false
        if (prefix != other.prefix) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, keeping equal versions hashed alike.
        var result = major
        result = 31 * result + minor
        result = 31 * result + patch
        result = 31 * result + release
        result = 31 * result + prefix.hashCode()
        return result
    }

    companion object {

        @JvmField
        val UNKNOWN_VERSION = UnknownVersion.VERSION

        @JvmField
        val ZERO_VERSION = Version(0, 0)

        /**
         * Regex description for Matcher. Grouping are as follows:
         * - 1: prefix (excluding the dash)
         * - 2: major
         * - 3: minor
         * - 4: patch (optional)
         * - 5: release (optional)
         */
        private val VERSION_PATTERN = Pattern.compile("(?:(.*)-)?(\\d+)\\.(\\d+)(?:\\.(\\d+))?(?:-.*?(\\d+).*?)?.*")

        /**
         * Parses a string in the format
         * "<prefix>-<major>.<minor>.<patch>-<release>" where prefix, patch and release are optional to
         * a Version object. Some invalid strings with valid starting substrings
         * may still be parsed, e.g. "1.2notaversion" would be successfully parsed
         * into version 1.2.
         *
         * @throws IllegalFormatException if the string could not be parsed into a [Version].
         */
        @JvmStatic
        @Throws(IllegalFormatException::class)
        fun fromString(version: String): Version {
            // matches() needs the whole string to fit, but the trailing ".*" accepts any tail,
            // such as "1.2notaversion".
            val matcher = VERSION_PATTERN.matcher(version)
            if (!matcher.matches())
                throw UnknownFormatConversionException("String could not be parsed to a Version: $version")

            val prefix = matcher.group(1) ?: ""
            // Digits that overflow Int make toInt throw NumberFormatException, which is not an
            // IllegalFormatException; fromStringAllowUnknownVersion catches it separately.
            val major = matcher.group(2).toInt()
            val minor = matcher.group(3).toInt()

            // Absent optional groups give null, which defaults to 0.
            val patch = matcher.group(4)?.toInt() ?: 0
            val release = matcher.group(5)?.toInt() ?: 0
            return Version(major, minor, patch, release, prefix)
        }

        /**
         * The same format rules as [fromString] applies but this function will
         * return [UNKNOWN_VERSION] when a string can not be parsed into a [Version].
         */
        @JvmStatic
        fun fromStringAllowUnknownVersion(version: String?): Version {
            // Null and unparseable input both map to the same shared UNKNOWN_VERSION instance.
            return when {
                version != null -> try {
                    fromString(version)
                } catch (e: IllegalFormatException) {
                    AxisLog.d("The string version: $version is considered to be an unknown version.")
                    UNKNOWN_VERSION
                } catch (e: NumberFormatException) {
                    AxisLog.d("The string version: $version is considered to be an unknown version.")
                    UNKNOWN_VERSION
                }
                else -> UNKNOWN_VERSION
            }
        }
    }
}
