/*
 * Turns the XML bodies returned by the network-share CGI endpoints into plain results or into one
 * of two exceptions. Each parse or validate method deserializes the body with Simple XML into
 * NetworkShareResponseXmlRoot, whose optional child elements show which kind of success or error
 * came back. The method returns the payload of the success element it expects; otherwise it reads
 * GeneralError and throws InvalidRequestVapixException when the code is in that method's accepted
 * set, or InvalidServerResponseVapixException for any other code. Any other failure while reading,
 * including missing required elements, is wrapped in InvalidServerResponseVapixException, so
 * callers only ever see these two exception types.
 */
package com.dortedex.lib.vapix3.disks.networkshare;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

class NetworkShareResponseParser {

        private static final String ERROR_CODE_INVALID_REQUEST = "20";
        private static final String ERROR_CODE_SPECIFIED_VERSION_NOT_SUPPORTED = "40";
        private static final String ERROR_CODE_INVALID_NETWORK_SHARE_ID_PARAMETER = "200";
        private static final String ERROR_CODE_NOT_UNIQUE_NETWORK_SHARE_ID_PARAMETER = "210";
        private static final String ERROR_CODE_NOT_UNIQUE_NICE_NAME_PARAMETER = "220";
        private static final String ERROR_CODE_MAXIMUM_NUMBER_OF_NETWORK_SHARES_REACHED = "230";
        private static final String ERROR_CODE_INVALID_PORT_PARAMETER = "240";
        private static final String ERROR_CODE_BIND_NO_AVAILABLE_DISK = "300";
        private static final String ERROR_CODE_BIND_DISK_ALREADY_BOUND = "310";
        private static final String ERROR_CODE_UNBIND_IS_MOUNTED = "400";
        private static final String ERROR_CODE_MODIFY_SHARE_SHARE_IS_BOUND = "600";
        private static final String ERROR_CODE_MODIFY_SHARE_NOT_UNIQUE_SHARE_ID = "610";
        private static final String ERROR_CODE_MODIFY_SHARE_NOT_UNIQUE_NICENAME = "620";
        private static final String ERROR_CODE_MODIFY_SHARE_INVALID_NEW_SHARE_ID = "630";
        private static final String ERROR_CODE_MODIFY_SHARE_INVALID_PORT_PARAMETER = "640";

        /**
         * Error codes that make a bind response count as a rejected request rather than a server
         * fault; any other code, including a null one, falls through to
         * InvalidServerResponseVapixException.
         */
        private static final Collection<String> VALID_BIND_RESPONSE_ERROR_CODES = Collections.unmodifiableList(Arrays.asList(ERROR_CODE_INVALID_REQUEST,
                ERROR_CODE_BIND_NO_AVAILABLE_DISK, ERROR_CODE_BIND_DISK_ALREADY_BOUND));

        /**
         * Codes accepted as request errors for unbind: the general invalid-request code and the
         * share-still-mounted code.
         */
        private static final Collection<String> VALID_UNBIND_RESPONSE_ERROR_CODES = Collections.unmodifiableList(Arrays.asList(ERROR_CODE_INVALID_REQUEST,
                ERROR_CODE_UNBIND_IS_MOUNTED));

        /**
         * Codes accepted as request errors for modify: the general invalid-request code plus the
         * five modify-specific codes.
         */
        private static final Collection<String> VALID_MODIFY_NETWORK_SHARE_RESPONSE_ERROR_CODES = Collections.unmodifiableList(
                Arrays.asList(ERROR_CODE_INVALID_REQUEST, ERROR_CODE_MODIFY_SHARE_SHARE_IS_BOUND,
                        ERROR_CODE_MODIFY_SHARE_NOT_UNIQUE_SHARE_ID, ERROR_CODE_MODIFY_SHARE_NOT_UNIQUE_NICENAME,
                        ERROR_CODE_MODIFY_SHARE_INVALID_NEW_SHARE_ID, ERROR_CODE_MODIFY_SHARE_INVALID_PORT_PARAMETER)
        );

        /**
         * The list call accepts only the general invalid-request code as a request error.
         */
        private static final Collection<String> LIST_NETWORK_SHARES_RESPONSE_ERROR_CODES = Collections.unmodifiableList(Arrays.asList(ERROR_CODE_INVALID_REQUEST));


        /**
         * Parse the response of the "add" method. If the response is well-formed and successful the "ShareId" attribute is extracted and returned.
         *
         * @param response The body of the response as a String
         * @return The "ShareId" attribute extracted from the response
         * @throws InvalidServerResponseVapixException Thrown if the response can't be parsed
         * @throws InvalidRequestVapixException        Thrown if the server responded with an error that indicates an invalid request
         */
        static String parseAddNetworkShareResponse(String response)
                throws InvalidServerResponseVapixException, InvalidRequestVapixException {
                // A new Persister is built on each call, so no serializer state is shared between
                // calls or threads.
                Serializer serializer = new Persister();
                try {
                        NetworkShareResponseXmlRoot responseRoot =
                                serializer.read(NetworkShareResponseXmlRoot.class, response);
                        // Success needs both the AddSuccess element and its ShareId. If neither a
                        // success element nor GeneralError is present, generalError is null and
                        // the code lookup below throws NullPointerException, which the last catch
                        // turns into InvalidServerResponseVapixException.
                        if (responseRoot.addSuccess != null && responseRoot.addSuccess.shareId != null) {
                                return responseRoot.addSuccess.shareId;
                        } else if (isInvalidRequestErrorCode(responseRoot.generalError.errorCode)) {
                                // Unlike the other methods, add uses the fixed list in
                                // isInvalidRequestErrorCode. For example,
                                // ERROR_CODE_NOT_UNIQUE_NICE_NAME_PARAMETER ends up here carrying
                                // the device's ErrorDescription text.
                                throw new InvalidRequestVapixException(responseRoot.generalError.errorDescription);
                        } else {
                                throw new InvalidServerResponseVapixException(responseRoot.generalError.errorDescription);
                        }
                } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
                        // Rethrows this class's own exceptions unchanged, so the generic catch
                        // below does not wrap them a second time.
                        throw e;
                } catch (Exception e) {
                        // Anything else ends up here with the cause attached: malformed XML, a
                        // missing required element or attribute, or a null dereference when no
                        // GeneralError exists.
                        throw new InvalidServerResponseVapixException(e);
                }
        }

        /**
         * Modify succeeds only on a GeneralSuccess element; codes in the modify set are reported
         * as bad requests.
         */
        static void validateModifyNetworkShareResponse(String response) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
                validateSimpleSuccessResponse(response, VALID_MODIFY_NETWORK_SHARE_RESPONSE_ERROR_CODES);
        }

        /**
         * Parse the response of the "bind" method.
         *
         * @param response The body of the response as a String
         * @return The ID of the bound disk
         * @throws InvalidServerResponseVapixException Thrown if the response can't be parsed
         * @throws InvalidRequestVapixException        Thrown if the server responded with an error that indicates an invalid request
         */
        static String parseBindNetworkShareResponse(String response) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
                Serializer serializer = new Persister();
                try {
                        NetworkShareResponseXmlRoot responseRoot =
                                serializer.read(NetworkShareResponseXmlRoot.class, response);

                        // Returns the DiskId the device assigned on binding, not the share ID that
                        // was passed in the request.
                        if (responseRoot.bindSuccess != null && responseRoot.bindSuccess.diskId != null) {
                                return responseRoot.bindSuccess.diskId;
                        } else if (VALID_BIND_RESPONSE_ERROR_CODES.contains(responseRoot.generalError.errorCode)) {
                                // For example, ERROR_CODE_BIND_DISK_ALREADY_BOUND lands here,
                                // while an unlisted code such as ERROR_CODE_INVALID_PORT_PARAMETER
                                // goes to the server-response exception.
                                throw new InvalidRequestVapixException(responseRoot.generalError.errorDescription);
                        } else {
                                throw new InvalidServerResponseVapixException(responseRoot.generalError.errorDescription);
                        }
                } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
                        throw e;
                } catch (Exception e) {
                        throw new InvalidServerResponseVapixException(e);
                }
        }


        /**
         * Validate a 'unbind' response.
         *
         * @param response The body of the response as a String.
         * @throws InvalidServerResponseVapixException Thrown if the response can't be parsed
         * @throws InvalidRequestVapixException        Thrown if the server responded with an error that indicates an invalid request
         */
        static void validateUnbindNetworkShareResponse(String response)
                throws InvalidServerResponseVapixException, InvalidRequestVapixException {
                // Unbind uses the same rule as modify with its own smaller set of request-error
                // codes.
                validateSimpleSuccessResponse(response, VALID_UNBIND_RESPONSE_ERROR_CODES);
        }

        /**
         * Shared by modify and unbind, whose success reply carries no data. validErrorCodes alone
         * decides which exception type a GeneralError becomes.
         */
        private static void validateSimpleSuccessResponse(String response, Collection<String> validErrorCodes)
                throws InvalidServerResponseVapixException, InvalidRequestVapixException {

                Serializer serializer = new Persister();
                try {
                        NetworkShareResponseXmlRoot responseRoot =
                                serializer.read(NetworkShareResponseXmlRoot.class, response);

                        // Only the presence of the GeneralSuccess element counts; its content is
                        // ignored.
                        if (responseRoot.generalSuccess != null) {
                                return; // Valid response
                        } else if (validErrorCodes.contains(responseRoot.generalError.errorCode)) {
                                throw new InvalidRequestVapixException(responseRoot.generalError.errorDescription);
                        } else {
                                throw new InvalidServerResponseVapixException(responseRoot.generalError.errorDescription);
                        }
                } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
                        throw e;
                } catch (Exception e) {
                        throw new InvalidServerResponseVapixException(e);
                }
        }

        /**
         * Parse the response of the "list" method into the details of all network shares.
         *
         * @param response The body of the response as a String
         */
        static List<VapixNetworkShare> parseListNetworkShareResponse(String response)
                throws InvalidServerResponseVapixException, InvalidRequestVapixException {
                Serializer serializer = new Persister();
                try {
                        NetworkShareResponseXmlRoot responseRoot =
                                serializer.read(NetworkShareResponseXmlRoot.class, response);

                        if (responseRoot.listSuccess != null) {
                                // Returns the list built by the parser itself. The NumberOfShares
                                // attribute is read but not compared with the list size.
                                return responseRoot.listSuccess.networkShares.networkShareList;
                        } else if (LIST_NETWORK_SHARES_RESPONSE_ERROR_CODES.contains(responseRoot.generalError.errorCode)) {
                                throw new InvalidRequestVapixException(responseRoot.generalError.errorDescription);
                        } else {
                                throw new InvalidServerResponseVapixException(responseRoot.generalError.errorDescription);
                        }
                } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
                        throw e;
                } catch (Exception e) {
                        throw new InvalidServerResponseVapixException(e);
                }
        }

        /**
         * The fixed set of request-error codes used only by the add response. Every code is
         * compared with equals on the constant, so a null code yields false.
         */
        private static boolean isInvalidRequestErrorCode(String errorCode) {
                return ERROR_CODE_INVALID_REQUEST.equals(errorCode) ||
                        ERROR_CODE_SPECIFIED_VERSION_NOT_SUPPORTED.equals(errorCode) ||
                        ERROR_CODE_INVALID_NETWORK_SHARE_ID_PARAMETER.equals(errorCode) ||
                        ERROR_CODE_NOT_UNIQUE_NETWORK_SHARE_ID_PARAMETER.equals(errorCode) ||
                        ERROR_CODE_NOT_UNIQUE_NICE_NAME_PARAMETER.equals(errorCode) ||
                        ERROR_CODE_MAXIMUM_NUMBER_OF_NETWORK_SHARES_REACHED.equals(errorCode) ||
                        ERROR_CODE_MODIFY_SHARE_INVALID_PORT_PARAMETER.equals(errorCode);
        }

        /**
         * strict = false makes Simple skip elements and attributes this class does not map.
         * Because every child is optional, one class can read the response of every operation, and
         * the caller checks which field is non-null.
         */
        @Root(name = "NetworkShareResponse", strict = false)
        private static final class NetworkShareResponseXmlRoot {

                /**
                 * Set only when an add succeeded; null for every other reply.
                 */
                @Element(name = "AddSuccess", required = false)
                public AddSuccessXmlRoot addSuccess;

                @Element(name = "ListSuccess", required = false)
                public ListSuccessXmlRoot listSuccess;

                @Element(name = "BindSuccess", required = false)
                public BindSuccessXmlRoot bindSuccess;

                @Element(name = "GeneralSuccess", required = false)
                public GeneralSuccessXmlRoot generalSuccess;

                /**
                 * Null when the reply holds no GeneralError element; the parse methods then fail
                 * on the errorCode lookup.
                 */
                @Element(name = "GeneralError", required = false)
                public GeneralErrorXmlRoot generalError;
        }

        /**
         * Unmapped attributes on AddSuccess are ignored.
         */
        @Root(strict = false)
        private static final class AddSuccessXmlRoot {

                /**
                 * The attribute is required by default, so an AddSuccess without ShareId fails
                 * deserialization and never reaches the null check above.
                 */
                @Attribute(name = "ShareId")
                public String shareId;
        }

        @Root(strict = false)
        private static final class BindSuccessXmlRoot {

                /**
                 * Required by default as well, so a BindSuccess without DiskId fails the parse.
                 */
                @Attribute(name = "DiskId")
                public String diskId;
        }

        @Root(strict = false)
        private static final class GeneralErrorXmlRoot {

                /**
                 * ErrorCode and ErrorDescription are both required; if either is missing, the
                 * whole parse fails and becomes a server-response exception.
                 */
                @Element(name = "ErrorCode")
                public String errorCode;

                @Element(name = "ErrorDescription")
                public String errorDescription;
        }

        /**
         * An empty marker class: only its presence is checked.
         */
        @Root(strict = false)
        private static final class GeneralSuccessXmlRoot {
        }

        @Root(strict = false)
        private static final class ListSuccessXmlRoot {

                /**
                 * Required: a ListSuccess without a NetworkShares child fails deserialization.
                 */
                @Element(name = "NetworkShares")
                public NetworkShares networkShares;
        }

        private static final class NetworkShares {

                /**
                 * Read as an int, so a non-numeric value makes the parse fail.
                 */
                @Attribute(name = "NumberOfShares")
                public int numberOfShares;

                /**
                 * inline = true means the NetworkShare elements sit directly under NetworkShares
                 * with no extra wrapper element; each one is built through the annotated
                 * constructor of VapixNetworkShare.
                 */
                @ElementList(entry = "NetworkShare", inline = true, required = false)
                public List<VapixNetworkShare> networkShareList = new ArrayList<VapixNetworkShare>();
        }

}
