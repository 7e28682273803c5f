/*
 * Holds lens distortion parameters and a raw tilt code for dewarping, read from JSON by their
 * SerialName keys and passed between Android components as a Parcelable. Equality and hashing use
 * the tilt code decoded through TiltOrientation.from, not the raw number.
 */
package com.dortedex.lib.streaming.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SuppressLint("ParcelCreator")
@Parcelize
data class DewarpInfo(
    @SerialName("LensParameters") val lensParameters: LensParameters,
    // Raw tilt code, matched against either the ordinal or the value of a TiltOrientation
    @SerialName("TiltOrientation") private val tiltOrientation: Int
) : Parcelable {

    /**
     * Radial distortion coefficients and optical center; equals compares these five values one by
     * one.
     */
    @Serializable
    @SuppressLint("ParcelCreator")
    @Parcelize
    data class LensParameters(
            @SerialName("RadialDistortionX") val radialDistortionX: Double,
            @SerialName("RadialDistortionY") val radialDistortionY: Double,
            @SerialName("RadialDistortionZ") val radialDistortionZ: Double,
            @SerialName("OpticalCenterX") val opticalCenterX: Double,
            @SerialName("OpticalCenterY") val opticalCenterY: Double
    ) : Parcelable

    /**
     * A code that matches no orientation yields NOT_APPLICABLE rather than failing.
     */
    fun getTiltOrientation(): TiltOrientation = TiltOrientation.from(tiltOrientation)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DewarpInfo

        if (lensParameters.radialDistortionX != other.lensParameters.radialDistortionX) return false
        if (lensParameters.radialDistortionY != other.lensParameters.radialDistortionY) return false
        if (lensParameters.radialDistortionZ != other.lensParameters.radialDistortionZ) return false
        if (lensParameters.opticalCenterX != other.lensParameters.opticalCenterX) return false
        if (lensParameters.opticalCenterY != other.lensParameters.opticalCenterY) return false
        // Compares decoded orientations, so raw codes 2 and 90 both mean DESK and count as equal.
        return getTiltOrientation() == other.getTiltOrientation()
    }

    /**
     * Uses only fields that equals also compares, truncating each Double toward zero, so equal
     * objects hash alike while, for example, 1.2 and 1.7 both add 1.
     */
    override fun hashCode(): Int {
        var result = 1
        result = 31 * result + lensParameters.radialDistortionY.toInt()
        result = 31 * result + lensParameters.radialDistortionZ.toInt()
        result = 31 * result + lensParameters.opticalCenterX.toInt()
        result = 31 * result + lensParameters.opticalCenterY.toInt()
        result = 31 * result + getTiltOrientation().ordinal
        return result
    }

    enum class TiltOrientation(val value: Int) {
        //ordinal 0
        NOT_APPLICABLE(-1),
        //ordinal 1
        CEILING(-90),
        //ordinal 2
        DESK(90),
        //ordinal 3
        WALL(0);

        companion object {
            /**
             * Accepts either encoding: ordinal 2 or value 90 both give DESK. Checks run in order,
             * so 0 matches WALL's value before NOT_APPLICABLE's ordinal could, and -1 falls to
             * else.
             */
            fun from(tiltOrientation: Int): TiltOrientation {
                return when (tiltOrientation) {
                    CEILING.ordinal, CEILING.value -> CEILING
                    DESK.ordinal, DESK.value -> DESK
                    WALL.ordinal, WALL.value -> WALL
                    else -> NOT_APPLICABLE
                }
            }
        }
    }

}
