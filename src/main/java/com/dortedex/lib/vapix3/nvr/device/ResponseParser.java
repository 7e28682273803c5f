/*
 * Reads NVR XML replies for device discovery and device creation with Simple XML. Each reply goes
 * into a root class that holds both the success element and the inherited GeneralError. The shared
 * GeneralErrorResponseParser checks an error first, and the create path then maps device-specific
 * codes. The two Vapix exception types pass through, and any other failure is wrapped as
 * InvalidServerResponseVapixException.
 */
package com.dortedex.lib.vapix3.nvr.device;

import androidx.annotation.VisibleForTesting;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.nvr.GeneralErrorResponseParser;
import com.dortedex.lib.vapix3.nvr.system.NvrDiscoveredDeviceResponse;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

class ResponseParser {

    /**
     * Device-level codes, reached only after the general parser has accepted a numeric code other
     * than 10.
     */
    private static final int NVR_DEVICE_UNAUTHORIZED_REQUEST_ERROR_CODE = 20;
    private static final int NVR_DEVICE_MAX_NBR_OF_DEVICES_REACHED_ERROR_CODE = 30;
    private static final int NVR_DEVICE_ALREADY_EXISTS_ERROR_CODE = 40;


    /**
     * Replaced through the test constructor.
     */
    private GeneralErrorResponseParser errorResponseParser = new GeneralErrorResponseParser();

    ResponseParser() {
    }

    @VisibleForTesting
    ResponseParser(GeneralErrorResponseParser errorResponseParser) {
        this.errorResponseParser = errorResponseParser;
    }

    List<NvrDiscoveredDeviceResponse> parseDiscoverResponse(String response) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
        Serializer serializer = new Persister();

        try {
            NvrDiscoverResponseXmlRoot xml = serializer.read(NvrDiscoverResponseXmlRoot.class, response);

            if (xml.discoverSuccess == null && xml.generalError == null) {
                throw new InvalidServerResponseVapixException("Both success and error missing.");
            }

            if (xml.generalError != null) {
                // A numeric code other than 10 returns here, so parsing goes on. With no
                // DiscoverSuccess, the dereference below throws NullPointerException, which the
                // last catch wraps.
                errorResponseParser.handleErrorCode(xml.generalError.code, xml.generalError.description);
            }

            // The device list is null when the Devices element has no Device entries.
            List<NvrDiscoveredDeviceResponse> devices = xml.discoverSuccess.devicesList.devices;
            // A null list is logged as 0 devices but returned as null.
            AxisLog.d("Found :" + (devices == null ? 0 : devices.size()) + " devices from the discovery on the nvr!");
            return devices;
        } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidServerResponseVapixException(e);
        }
    }

    /**
     * Returns normally on GeneralSuccess and also on error code 40, so an existing device counts
     * as created.
     */
    void validateCreateDeviceResponse(String response) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
        Serializer serializer = new Persister();

        try {
            NvrCreateDeviceResponseXmlRoot xml = serializer.read(NvrCreateDeviceResponseXmlRoot.class, response);

            if (xml.generalSuccessXmlRoot == null && xml.generalError == null) {
                throw new InvalidServerResponseVapixException("Both success and error missing.");
            }

            if (xml.generalError != null) {
                // Uses the private handler, which adds the device codes to the general checks.
                handleErrorCode(xml.generalError.code, xml.generalError.description);
            }
        } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidServerResponseVapixException(e);
        }
    }

    /**
     * The general check runs first and throws for null, non-numeric or code 10, so parseInt below
     * only ever sees a parsable number. After that, "20" throws
     * InvalidServerResponseVapixException and "30" throws InvalidRequestVapixException. "40" only
     * logs and returns, and any other code, such as "99", throws
     * InvalidServerResponseVapixException.
     */
    private void handleErrorCode(String errorCode, String description) throws InvalidRequestVapixException, InvalidServerResponseVapixException {
        errorResponseParser.handleErrorCode(errorCode, description);

        int code = Integer.parseInt(errorCode);
        if (code == NVR_DEVICE_UNAUTHORIZED_REQUEST_ERROR_CODE) {
            throw new InvalidServerResponseVapixException(errorResponseParser.createExceptionMessage("Request was unauthorized", errorCode, description));
        } else if (code == NVR_DEVICE_MAX_NBR_OF_DEVICES_REACHED_ERROR_CODE) {
            throw new InvalidRequestVapixException(errorResponseParser.createExceptionMessage("Maximum amount of devices reached", errorCode, description));
        } else if (code == NVR_DEVICE_ALREADY_EXISTS_ERROR_CODE) {
            AxisLog.d("Errorcode: " + errorCode + " description: " + description);
            AxisLog.d("Device already exists. Proceed with installation");
        } else {
            throw new InvalidServerResponseVapixException(errorResponseParser.createExceptionMessage("Invalid server response", errorCode, description));
        }

    }

    //Merged root XML to simplify xml tree, all levels are present to separate the different response XML
    @Root(name = "NVRSystemResponse", strict = false)
    private static final class NvrDiscoverResponseXmlRoot extends GeneralErrorResponseParser.GeneralErrorXml {

        /**
         * Read beside the inherited GeneralError field, since both are children of the
         * NVRSystemResponse root.
         */
        @Element(name = "DiscoverSuccess", required = false)
        public DiscoverSuccessXmlRoot discoverSuccess;

        @Root(name = "DiscoverSuccess", strict = false)
        private static final class DiscoverSuccessXmlRoot {
            /**
             * Required, unlike its siblings: a DiscoverSuccess without Devices makes the read
             * fail, and that failure is wrapped.
             */
            @Element(name = "Devices")
            public DevicesXmlRoot devicesList;

            @Root(name = "Devices", strict = false)
            private static final class DevicesXmlRoot {
                /**
                 * Inline, so Device elements sit directly inside Devices with no further wrapper.
                 */
                @ElementList(entry = "Device", inline = true, required = false)
                public List<NvrDiscoveredDeviceResponse> devices;
            }
        }
    }

    /**
     * Same shape as the general success reply, but under the NVRDeviceResponse root;
     * GeneralSuccess is empty because only its presence is checked.
     */
    @Root(name = "NVRDeviceResponse", strict = false)
    private static final class NvrCreateDeviceResponseXmlRoot extends GeneralErrorResponseParser.GeneralErrorXml {

        @Element(name = "GeneralSuccess", required = false)
        public GeneralSuccessXmlRoot generalSuccessXmlRoot;

        @Root(name = "GeneralSuccess", strict = false)
        private static final class GeneralSuccessXmlRoot {
        }
    }
}
