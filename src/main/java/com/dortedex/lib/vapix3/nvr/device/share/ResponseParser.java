/*
 * Turns the XML bodies of the network share CGI replies into model objects or exceptions. Every
 * reply is read into the single NVRNetworkShareResponseXmlRoot type, whose children are all
 * optional. Each parsing method then checks that its expected success element or a general error
 * is present, and sends any error through handleErrorCode. Known exception types are rethrown as
 * they are, while any other failure during reading is wrapped as an
 * InvalidServerResponseVapixException.
 */
package com.dortedex.lib.vapix3.nvr.device.share;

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
     * Handles the error codes common to the NVR API before the share-specific codes here are
     * checked; the second constructor lets a different instance be supplied.
     */
    private GeneralErrorResponseParser errorResponseParser;

    ResponseParser() {
        this.errorResponseParser = new GeneralErrorResponseParser();
    }

    ResponseParser(GeneralErrorResponseParser errorResponseParser) {
        this.errorResponseParser = errorResponseParser;
    }

    /**
     * Share-specific error codes from the general error element, compared after the code string is
     * parsed as an int.
     */
    private static final int NVR_NETWORK_SHARE_UNAUTHORIZED_REQUEST_ERROR_CODE = 20;
    private static final int NVR_NETWORK_SHARE_INVALID_INPUT_ERROR_CODE = 30;
    private static final int NVR_NETWORK_SHARE_USER_ALREADY_EXISTS_ERROR_CODE = 40;
    private static final int NVR_NETWORK_SHARE_QUOTA_ERROR_CODE = 50;
    private static final int NVR_NETWORK_SHARE_MAX_NBR_OF_SHARES_REACHED_ERROR_CODE = 60;
    private static final int NVR_NETWORK_SHARE_COULD_NOT_CREATE_USER_ERROR_CODE = 70;
    private static final int NVR_NETWORK_SHARE_DEVICE_DOES_NOT_EXISTS_ERROR_CODE = 80;

    /**
     * Reads the add reply and returns its success element. If handleErrorCode returns without
     * throwing, as it does for code 40, the method still returns networkShare, so the result can
     * be null when the reply held only that error.
     */
    NvrAddedNetworkShareResponse parseAddNetworkShareResponse(String responseBody) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
        Serializer serializer = new Persister();
        try {
            NVRNetworkShareResponseXmlRoot root = serializer.read(NVRNetworkShareResponseXmlRoot.class, responseBody);

            if (root.networkShare == null && root.generalError == null) {
                throw new InvalidServerResponseVapixException("Both success and error missing.");
            }

            if (root.generalError != null) {
                handleErrorCode(root.generalError.code, root.generalError.description);
            }

            return root.networkShare;
        } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidServerResponseVapixException(e);
        }
    }

    /**
     * Reads the list reply and returns the Share entries inside ListNetworkSharesSuccess, using
     * the same presence checks and error routing as the add parser.
     */
    List<NvrListedNetworkShareResponse> parseListNetworkSharesResponse(String responseBody) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
        Serializer serializer = new Persister();
        try {
            NVRNetworkShareResponseXmlRoot root = serializer.read(NVRNetworkShareResponseXmlRoot.class, responseBody);

            if (root.listNetworkShares == null && root.generalError == null) {
                throw new InvalidServerResponseVapixException("Both success and error missing.");
            }

            if (root.generalError != null) {
                handleErrorCode(root.generalError.code, root.generalError.description);
            }

            return root.listNetworkShares.networkShares;
        } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidServerResponseVapixException(e);
        }
    }

    /**
     * Maps an error code to an outcome. The general parser runs first, so any code it rejects by
     * throwing never reaches the checks below. After that, code 30 throws
     * InvalidRequestVapixException, 20 throws InvalidServerResponseVapixException, 40 only logs
     * and returns, and an unlisted code such as 99 reaches the final throw.
     */
    private void handleErrorCode(String errorCode, String errorString) throws InvalidRequestVapixException, InvalidServerResponseVapixException {
        errorResponseParser.handleErrorCode(errorCode, errorString);

        // A non-numeric code throws NumberFormatException here, which the calling parser wraps.
        final int code = Integer.parseInt(errorCode);
        if (code == NVR_NETWORK_SHARE_UNAUTHORIZED_REQUEST_ERROR_CODE) {
            throw new InvalidServerResponseVapixException(errorResponseParser.createExceptionMessage("Request was unauthorized", errorCode, errorString));
        }
        if (code == NVR_NETWORK_SHARE_INVALID_INPUT_ERROR_CODE) {
            throw new InvalidRequestVapixException(errorResponseParser.createExceptionMessage("Input was invalid", errorCode, errorString));
        }
        // The only code that returns normally, letting the caller carry on as if the request had
        // succeeded.
        if (code == NVR_NETWORK_SHARE_USER_ALREADY_EXISTS_ERROR_CODE) {
            AxisLog.d("Errorcode: " + errorCode + " description: " + errorString);
            AxisLog.d("The network share already exists. Proceed with the installation.");
            return;
        }
        if (code == NVR_NETWORK_SHARE_QUOTA_ERROR_CODE) {
            throw new InvalidRequestVapixException(errorResponseParser.createExceptionMessage("Quota error", errorCode, errorString));
        }
        if (code == NVR_NETWORK_SHARE_MAX_NBR_OF_SHARES_REACHED_ERROR_CODE) {
            AxisLog.w("Max number of network shares is reached!");
            throw new InvalidRequestVapixException(errorResponseParser.createExceptionMessage("Max number of network shares is reached", errorCode, errorString));
        }
        if (code == NVR_NETWORK_SHARE_COULD_NOT_CREATE_USER_ERROR_CODE) {
            throw new InvalidRequestVapixException(errorResponseParser.createExceptionMessage("Could not create user", errorCode, errorString));
        }
        if (code == NVR_NETWORK_SHARE_DEVICE_DOES_NOT_EXISTS_ERROR_CODE) {
            throw new InvalidRequestVapixException(errorResponseParser.createExceptionMessage("Device does not exist", errorCode, errorString));
        }
        throw new InvalidServerResponseVapixException(errorResponseParser.createExceptionMessage("Invalid server response", errorCode, errorString));
    }

    /**
     * The update reply's success element is empty, so the method only checks that it or a general
     * error is present, and returns nothing.
     */
    void validateUpdateNetworkShareResponse(String responseBody) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
        Serializer serializer = new Persister();
        try {
            NVRNetworkShareResponseXmlRoot root = serializer.read(NVRNetworkShareResponseXmlRoot.class, responseBody);

            if (root.generalSuccessXmlRoot == null && root.generalError == null) {
                throw new InvalidServerResponseVapixException("Both success and error missing.");
            }

            if (root.generalError != null) {
                handleErrorCode(root.generalError.code, root.generalError.description);
            }

        } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidServerResponseVapixException(e);
        }
    }

    /**
     * One root type serves every reply: strict false skips unknown elements and each child is
     * optional, so only the element for the current call is filled. The general error element
     * comes from the inherited GeneralErrorXml.
     */
    @Root(name = "NetworkShareResponse", strict = false)
    private static final class NVRNetworkShareResponseXmlRoot extends GeneralErrorResponseParser.GeneralErrorXml {

        @Element(name = "CreateNetworkShareSuccess", required = false)
        public NvrAddedNetworkShareResponse networkShare;

        /**
         * Empty marker type; only whether the GeneralSuccess element is present matters.
         */
        @Root(name = "GeneralSuccess", strict = false)
        private static final class GeneralSuccessXmlRoot {
        }

        @Element(name = "GeneralSuccess", required = false)
        public GeneralSuccessXmlRoot generalSuccessXmlRoot;

        @Element(name = "ListNetworkSharesSuccess", required = false)
        public ListNetworkSharesSuccess listNetworkShares;

        @Root(name = "ListNetworkSharesSuccess", strict = false)
        private static final class ListNetworkSharesSuccess {

            /**
             * Share entries sit directly inside ListNetworkSharesSuccess with no wrapper element;
             * the field starts as an empty list.
             */
            @ElementList(entry = "Share", inline = true, required = false)
            public List<NvrListedNetworkShareResponse> networkShares = new ArrayList<>();
        }
    }
}
