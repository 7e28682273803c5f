package com.dortedex.lib.vapix3.lensparams

import bolts.CancellationToken
import bolts.Task
import com.dortedex.lib.vapix3.VapixDevice
import com.dortedex.lib.vapix3.internal.cgi.CgiClient
import java.util.Collections

/**
 * Client for the lens parameter CGIs; both requests send the same schema version parameter and
 * decode the response bytes as text before parsing.
 */
class LensParamsClient(
        private val cgiClient: CgiClient = CgiClient()) {

    companion object {
        const val RADIAL_DISTORTION_PATH_CGI = "axis-cgi/lensparams/getradialdistortionparams.cgi"
        const val OPTICAL_CENTER_PATH_CGI = "axis-cgi/lensparams/getopticalcenterparams.cgi"

        private const val PARAM_SCHEMA_VERSION = "schemaversion"
        private const val PARAM_SCHEMA_VERSION_VALUE = "1"
    }

    /**
     * Retrieve the radial distortion coefficients for a device.
     * The coefficient values are used in correcting for the radial distortion caused by the lens.
     * @param device the device to get the Radial Distortion Parameters from.
     * @param ct a cancellation token used to cancel an ongoing or initiate a not yet executed request.
     * @return a [Task] returning a list of [CoefficientData] or null, if either of the requests or the response parsing fails.
     */
    fun getRadialDistortionParamsAsync(device: VapixDevice, ct: CancellationToken): Task<List<CoefficientData>?> {
        // An immutable single-entry map sends schemaversion=1 as the only query parameter.
        val params = Collections.singletonMap(PARAM_SCHEMA_VERSION, PARAM_SCHEMA_VERSION_VALUE)
        // A null parse result is passed through as null instead of an empty list, so callers must
        // tell failure apart from no coefficients.
        return cgiClient.getDataAsync(device, RADIAL_DISTORTION_PATH_CGI, params, ct).onSuccess {
                val response = ResponseParser.parseGetRadialDistortionParamsResponse(String(it.result))
                response?.map {
                    // Name and value stay nullable, so a coefficient entry may arrive with either
                    // field missing.
                    CoefficientData(it.coeffName, it.coeffValue)
                }

        }
    }

    /**
     * Retrieve the optical center coordinates used to center on the image.
     * The coordinates do not need to be the middle of the image.
     * @param device the device to get the Optical Center Parameters from.
     * @param ct a cancellation token used to cancel an ongoing or initiate a not yet executed request.
     * @return a [Task] returning [CoordinateData] or null, if either of the requests or the response parsing fails.
     */
    fun getOpticalCenterParamsAsync(device: VapixDevice, ct: CancellationToken): Task<CoordinateData?> {
        val params = Collections.singletonMap(PARAM_SCHEMA_VERSION, PARAM_SCHEMA_VERSION_VALUE)
        return cgiClient.getDataAsync(device, OPTICAL_CENTER_PATH_CGI, params, ct).onSuccess {
            // The bytes are decoded as UTF-8.
            val responseText = String(it.result)
            val response = ResponseParser.parseGetOpticalCenterParamsResponse(responseText)
            // The coordinates are copied as they are, so either axis can be null even when the
            // response parsed.
            response?.let { info ->
                CoordinateData(info.opticalCenterX, info.opticalCenterY)
            }
        }
    }

}
