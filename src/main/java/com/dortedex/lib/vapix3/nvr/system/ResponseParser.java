/*
 * Parses XML replies from the NVR system CGIs into discovered devices and capabilities, or only
 * validates replies that carry no data. Each method reads the reply into NVRSystemResponseXml with
 * a fresh Simple XML Persister and then calls handleErrorCode. That method rejects a reply with
 * none of the known elements, and turns an error element into an exception after the shared
 * GeneralErrorResponseParser has seen it. Only the two Vapix exception types escape; parse
 * failures and runtime errors such as a non-numeric error code are wrapped as
 * InvalidServerResponseVapixException.
 */
package com.dortedex.lib.vapix3.nvr.system;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.nvr.GeneralErrorResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ResponseParser {

    /**
     * Codes are compared as numbers after Integer.parseInt, so "020" also matches the no-disk code
     * 20.
     */
    private static final int NVR_SYSTEM_INVALID_REQUEST_ERROR_CODE = 110;
    private static final int NVR_SYSTEM_NO_DISK_ERROR_CODE = 20;
    private static final int NVR_SYSTEM_UNABLE_TO_TRANSFER_FILE_ERROR_CODE = 90;

    /**
     * Sees every error first and builds the exception messages; the second constructor accepts a
     * supplied instance.
     */
    private GeneralErrorResponseParser errorResponseParser;

    ResponseParser() {
        errorResponseParser = new GeneralErrorResponseParser();
    }

    ResponseParser(GeneralErrorResponseParser errorHandler) {
        this.errorResponseParser = errorHandler;
    }

    List<NvrDiscoveredDeviceResponse> parseDiscoverResponse(String response)
            throws InvalidServerResponseVapixException, InvalidRequestVapixException {

        Serializer serializer = new Persister();

        try {
            // Logs the complete raw reply at debug level before parsing.
            AxisLog.d("Alf discover response: \n" + response);
            NVRSystemResponseXml nvrSystemResponseXml =
                    serializer.read(NVRSystemResponseXml.class, response);
            handleErrorCode(nvrSystemResponseXml);
            // A reply holding only GeneralSuccess or GetCapabilitiesSuccess passes handleErrorCode
            // but leaves discoverSuccess null, so this dereference throws NullPointerException,
            // which is wrapped below.
            List<NvrDiscoveredDeviceResponse> devices =
                    nvrSystemResponseXml.discoverSuccess.devicesList.devices;
            // devices is optional, so an empty Devices element leaves it null; it is then
            // replaced by an empty list.
            if (devices == null) {
                devices = new ArrayList<>();
            }
            AxisLog.d("Found :"+ devices.size() + " devices from the discovery on the nvr!");
            return devices;
        } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
            throw e;
        } catch (Exception ex) {
            throw new InvalidServerResponseVapixException(ex);
        }
    }

    void validateTransferToExternalResponse(String response)
            throws InvalidServerResponseVapixException, InvalidRequestVapixException {
        Serializer serializer = new Persister();

        try {
            NVRSystemResponseXml nvrSystemResponseXml =
                    serializer.read(NVRSystemResponseXml.class, response);
            // The reply is only checked for an error; the contents of a success element are
            // ignored.
            handleErrorCode(nvrSystemResponseXml);
        } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
            throw e;
        } catch (Exception ex) {
            throw new InvalidServerResponseVapixException(ex);
        }
    }

    void validateSetDateTimeResponse(String response)
            throws InvalidServerResponseVapixException, InvalidRequestVapixException {
        Serializer serializer = new Persister();

        try {
            NVRSystemResponseXml nvrSystemResponseXml =
                    serializer.read(NVRSystemResponseXml.class, response);
            // Same check as the transfer reply, and both accept any of the known success elements.
            handleErrorCode(nvrSystemResponseXml);
        } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
            throw e;
        } catch (Exception ex) {
            throw new InvalidServerResponseVapixException(ex);
        }
    }

    NvrSystemCapabilitiesResponse parseGetCapabilitiesResponse(String response)
            throws InvalidServerResponseVapixException, InvalidRequestVapixException {
        Serializer serializer = new Persister();

        try {
            NVRSystemResponseXml nvrSystemCapabilitiesResponseXml =
                    serializer.read(NVRSystemResponseXml.class, response);
            handleErrorCode(nvrSystemCapabilitiesResponseXml);
            // Null when the reply held another accepted success element but no
            // GetCapabilitiesSuccess.
            return nvrSystemCapabilitiesResponseXml.nvrSystemCapabilitiesResponse;
        } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
            throw e;
        } catch (Exception ex) {
            throw new InvalidServerResponseVapixException(ex);
        }
    }

    private void handleErrorCode(NVRSystemResponseXml nvrSystemResponseXml)
            throws InvalidRequestVapixException, InvalidServerResponseVapixException {

        // One presence check shared by all four reply kinds: any one known success element or an
        // error is enough, whichever call was made.
        if (nvrSystemResponseXml.discoverSuccess == null
                && nvrSystemResponseXml.generalSuccess == null
                && nvrSystemResponseXml.nvrSystemCapabilitiesResponse == null
                && nvrSystemResponseXml.generalError == null) {
            throw new InvalidServerResponseVapixException("Both discover success and error missing.");
        }

        if (nvrSystemResponseXml.generalError == null) {
            return;
        }

        String errorCode = nvrSystemResponseXml.generalError.code;
        String errorDescription = nvrSystemResponseXml.generalError.description;

        // If the shared handler throws, the local mapping below is skipped.
        errorResponseParser.handleErrorCode(errorCode, errorDescription);

        // A non-numeric code throws NumberFormatException here, which the caller wraps as
        // InvalidServerResponseVapixException.
        int nvrResponseStatus = Integer.parseInt(errorCode);

        // Example: code "90" gives InvalidRequestVapixException with a message built from "Unable
        // to transfer file.", "90" and the description. Code 110 also maps to the request type,
        // while 20 and any unlisted code such as 50 map to InvalidServerResponseVapixException.
        if (nvrResponseStatus == NVR_SYSTEM_NO_DISK_ERROR_CODE) {
            throw new InvalidServerResponseVapixException(errorResponseParser.
                    createExceptionMessage("No disk.", errorCode, errorDescription));
        } else if (nvrResponseStatus == NVR_SYSTEM_UNABLE_TO_TRANSFER_FILE_ERROR_CODE) {
            throw new InvalidRequestVapixException(errorResponseParser.
                    createExceptionMessage("Unable to transfer file.", errorCode, errorDescription));
        } else if (nvrResponseStatus == NVR_SYSTEM_INVALID_REQUEST_ERROR_CODE) {
            throw new InvalidRequestVapixException(errorResponseParser.
                    createExceptionMessage("Invalid request.", errorCode, errorDescription));
        } else {
            throw new InvalidServerResponseVapixException(errorResponseParser.
                    createExceptionMessage("Invalid server response with.", errorCode, errorDescription));
        }
    }

    /**
     * Lenient mapping of the reply root: unknown children are ignored and each success element is
     * optional, while the error element comes from the inherited GeneralErrorXml.
     */
    @Root(name = "NVRSystemResponse", strict = false)
    private static final class NVRSystemResponseXml extends GeneralErrorResponseParser.GeneralErrorXml {

        @Element(name = "DiscoverSuccess", required = false)
        public DiscoverSuccessXmlRoot discoverSuccess;

        @Root(name = "DiscoverSuccess", strict = false)
        private static final class DiscoverSuccessXmlRoot {

            /**
             * Required, so a DiscoverSuccess without a Devices child fails the read; the Device
             * list inside it is optional.
             */
            @Element(name = "Devices")
            public DevicesXmlRoot devicesList;

            @Root(name ="Devices", strict = false)
            private static final class DevicesXmlRoot {

                /**
                 * Inline means Device entries sit directly under Devices, each built through
                 * NvrDiscoveredDeviceResponse's annotated constructor.
                 */
                @ElementList(entry = "Device", inline = true, required = false)
                public List<NvrDiscoveredDeviceResponse> devices;
            }
        }

        @Element(name = "GeneralSuccess", required = false)
        public GeneralSuccessXmlRoot generalSuccess;

        /**
         * Empty mapping: a GeneralSuccess element is accepted without binding any values, and it
         * counts as success in handleErrorCode.
         */
        @Root(strict = false)
        private static final class GeneralSuccessXmlRoot {
        }

        @Element(name = "GetCapabilitiesSuccess", required = false)
        public NvrSystemCapabilitiesResponse nvrSystemCapabilitiesResponse;
    }
}
