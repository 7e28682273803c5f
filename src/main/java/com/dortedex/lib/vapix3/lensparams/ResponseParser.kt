/*
 * Turns an XML lens-parameter reply into either a result or an exception. Each public parser reads
 * the text with Simple XML's Persister into the nested data classes below, rejects a document that
 * has neither a Success nor an Error child, and lets throwIfError convert an Error into an
 * exception. Only then does it read its own payload through safe calls. The data classes are
 * mutable and have defaulted constructor arguments so that Persister can build them and fill in
 * their annotated fields.
 */
package com.dortedex.lib.vapix3.lensparams

import com.dortedex.lib.vapix3.InvalidRequestVapixException
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.core.Persister

internal class ResponseParser {
    companion object {
        /**
         * An error code equal to this value is reported as a bad request; any other code is
         * reported as a server fault.
         */
        private const val INVALID_REQUEST_ERROR_CODE = 2

        @Throws(InvalidServerResponseVapixException::class, InvalidRequestVapixException::class)
        fun parseGetRadialDistortionParamsResponse(response: String): List<GetRadialDistortionParams.CoefficientData>? {
            // Any parsing failure, including malformed XML or a missing required element, is
            // wrapped together with the raw response text.
            val lensParamsResponse = try {
                Persister().read(LensParamsResponse::class.java, response)
            } catch (e: Exception) {
                throw InvalidServerResponseVapixException(
                        "Deserialization failed for response: $response", e)
            }

            // A document whose root parses but holds neither Success nor Error ends here instead
            // of returning null silently.
            if (lensParamsResponse?.lensParamsSuccess == null && lensParamsResponse?.error == null) {
                throw InvalidServerResponseVapixException("Unrecognized lens param xml format, response: $response")
            }

            // This runs before the payload is read, so when a document holds both Success and
            // Error, the error wins.
            throwIfError(lensParamsResponse)

            // Returns null when Success lacks GetRadialDistortionParamsSuccess or has no
            // CoefficientData entries.
            return lensParamsResponse.lensParamsSuccess?.radialDistortion?.coefficientDatas
        }

        @Throws(InvalidServerResponseVapixException::class, InvalidRequestVapixException::class)
        fun parseGetOpticalCenterParamsResponse(response: String): GetOpticalCenterParams.CoordinateData? {
            val lensParamsResponse = try {
                Persister().read(LensParamsResponse::class.java, response)
            } catch (e: Exception) {
                throw InvalidServerResponseVapixException("Failed to deserialize lens param response: $response", e)
            }

            if (lensParamsResponse?.lensParamsSuccess == null && lensParamsResponse?.error == null) {
                throw InvalidServerResponseVapixException("Unrecognized lens param xml format, response: $response")
            }

            throwIfError(lensParamsResponse)

            // Returns null when Success lacks GetOpticalCenterSuccess, for example in a
            // radial-distortion reply.
            return lensParamsResponse.lensParamsSuccess?.opticalCenter?.coordinateData
        }

        /**
         * Does nothing when the response or its Error is null; otherwise it always throws.
         */
        private fun throwIfError(lensParamsResponse: LensParamsResponse?) {
            lensParamsResponse?.apply {
                error?.let {
                    val errorCode = it.generalError?.errorCode
                    val errorDescription = it.generalError?.errorDescription

                    // For example, ErrorCode 2 gives InvalidRequestVapixException. ErrorCode 7, or
                    // an Error with no GeneralError or no ErrorCode, gives
                    // InvalidServerResponseVapixException with a null code in its message.
                    when (errorCode) {
                        INVALID_REQUEST_ERROR_CODE -> throw InvalidRequestVapixException(createExceptionMessage(errorCode, errorDescription))
                        else -> throw InvalidServerResponseVapixException(createExceptionMessage(errorCode, errorDescription))
                    }
                }
            }
        }

        private fun createExceptionMessage(errorCode: Int?, errorDescription: String?) : String {
            return "Invalid lens param request with error code: $errorCode, and description: $errorDescription}"
        }
    }


    /**
     * strict = false lets Persister skip XML elements and attributes that have no matching field,
     * here and on the other roots.
     */
    @Root(name = "LensParamsResponse", strict = false)
    data class LensParamsResponse @JvmOverloads constructor(@field:Element(name = "Success", required = false)
                         var lensParamsSuccess: LensParamsSuccess? = null,
                         @field:Element(name = "Error", required = false)
                         var error: Error? = null)

    @Root(name = "Success", strict = false)
    data class LensParamsSuccess @JvmOverloads constructor(@field:Element(name = "GetRadialDistortionParamsSuccess", required = false)
                              var radialDistortion: GetRadialDistortionParams? = null,
                              @field:Element(name = "GetOpticalCenterSuccess", required = false)
                              var opticalCenter: GetOpticalCenterParams? = null)

    @Root(name = "Error", strict = false)
    data class Error @JvmOverloads constructor(@field:Element(name = "GeneralError", required = false)
                     var generalError: GeneralError? = null) {

        data class GeneralError @JvmOverloads constructor(@field:Element(name = "ErrorCode", required = false)
                                var errorCode: Int? = null,
                                @field:Element(name = "ErrorDescription", required = false)
                                var errorDescription: String? = null)
    }

    @Root(name = "GetRadialDistortionParamsSuccess", strict = false)
    data class GetRadialDistortionParams @JvmOverloads constructor(@field:ElementList(entry = "CoefficientData", inline = true, required = false)
                              var coefficientDatas: List<CoefficientData>? = null) {
        @Root(name = "CoefficientData", strict = false)
        data class CoefficientData @JvmOverloads constructor(@field:Element(name = "CoeffName")
                                var coeffName: String? = null,
                                @field:Element(name = "CoeffValue")
                                var coeffValue: Double? = null)
    }

    @Root(name = "GetOpticalCenterSuccess", strict = false)
    data class GetOpticalCenterParams @JvmOverloads constructor(@field:Element(name = "CoordinateData")
                                   var coordinateData: CoordinateData? = null) {
        @Root(name = "CoordinateData", strict = false)
        data class CoordinateData @JvmOverloads constructor(@field:Element(name = "XCoordinate")
                                var opticalCenterX: Double? = null,
                                @field:Element(name = "YCoordinate")
                                var opticalCenterY: Double? = null)
    }
}
