/*
 * Turns device replies from the applications CGI calls into results or exceptions. The plain-text
 * replies from upload and control are trimmed and upper-cased. "OK" passes; "ERROR: n" is mapped
 * by its code to InvalidRequestVapixException or one of its subclasses; anything else becomes
 * InvalidServerResponseVapixException. XML replies are read either with Simple XML into the
 * private nested classes (list, set configuration) or with DOM (get configuration), where the
 * reply wrapper is stripped off. There is no shared state, and each method builds its own parser.
 */
package com.dortedex.lib.vapix3.applications;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class ResponseParser {

    /**
     * Codes parsed from an upload "ERROR: n" reply. A code missing from this set, for example 4,
     * falls to the default branch and is reported as an invalid server response.
     */
    private static final int UPLOAD_APPLICATION_ERROR_PACKAGE_NOT_VALID = 1;
    private static final int UPLOAD_APPLICATION_ERROR_VERIFICATION_FAILED = 2;
    private static final int UPLOAD_APPLICATION_ERROR_PACKAGE_TOO_LARGE = 3;
    private static final int UPLOAD_APPLICATION_ERROR_PACKAGE_NOT_COMPATIBLE = 5;
    private static final int UPLOAD_APPLICATION_ERROR_UPLOAD_CURRENTLY_UNAVAILABLE = 12;

    /**
     * Codes parsed from a control "ERROR: n" reply. GENERIC_ERROR is handled by both the control
     * and upload switches.
     */
    private static final int APPLICATION_CONTROL_ERROR_APPLICATION_NOT_FOUND = 4;
    private static final int APPLICATION_CONTROL_ERROR_APPLICATION_ALREADY_RUNNING = 6;
    private static final int APPLICATION_CONTROL_ERROR_APPLICATION_NOT_RUNNING = 7;
    private static final int APPLICATION_CONTROL_ERROR_FAILED_TO_START_APPLICATION = 8;
    private static final int APPLICATION_CONTROL_ERROR_ANOTHER_APPLICATION_IS_RUNNING = 9;
    private static final int GENERIC_ERROR = 10;

    /**
     * Compared against the already upper-cased reply, so a lower-case "error: 4" also matches.
     */
    private static final String ERROR_WITH_COLON = "ERROR:";
    private static final String OK_UPPERCASE = "OK";
    /**
     * The list reply compares against this case-sensitively, while GenericResponse compares
     * ignoring case.
     */
    private static final String OK_LOWERCASE = "ok";

    /**
     * Required name of the root element in a get-configuration reply.
     */
    private static final String REPLY = "reply";

    // Non-instantiable
    private ResponseParser() {
    }

    /**
     * Reassigning response keeps only the normalised form; for example " ok\n" becomes "OK" and
     * passes. A null response throws NullPointerException at trim.
     */
    static void validateUploadApplicationResponse(String response)
            throws InvalidServerResponseVapixException, InvalidRequestVapixException {
        response = response.trim().toUpperCase(Locale.ENGLISH);
        if (!OK_UPPERCASE.equals(response)) {
            validateUploadErrorUploadErrorResult(response);
        }
    }

    /**
     * Same normalisation as upload. For example "Error: 6 " becomes "ERROR: 6", which leads to
     * VapixApplicationAlreadyRunningException.
     */
    static void validateApplicationControlResponse(String response)
            throws InvalidServerResponseVapixException, InvalidRequestVapixException {
        response = response.trim().toUpperCase(Locale.ENGLISH);
        if (!OK_UPPERCASE.equals(response)) {
            validateApplicationControlResult(response);
        }
    }

    /**
     * @param response Api Response
     * @throws com.dortedex.lib.vapix3.InvalidServerResponseVapixException
     */
    static void validateSetApplicationConfigurationResponse(String response)
            throws InvalidServerResponseVapixException, InvalidRequestVapixException {
        final Serializer simple = new Persister();
        GenericResponse genericResponse;
        try {
            // Any read failure, including a missing result attribute, which the mapping requires,
            // becomes InvalidServerResponseVapixException carrying the raw reply.
            genericResponse = simple.read(GenericResponse.class, response);
        } catch (Exception ex) {
            throw new InvalidServerResponseVapixException("Invalid response: " + response);
        }

        // result values of "ok" or "OK" both pass because isSuccess ignores case. Any other value
        // is a request error.
        if (!genericResponse.isSuccess()) {
            throw new InvalidRequestVapixException("Response result: " + genericResponse.result);
        }
    }

    static Document parseGetApplicationConfigurationRequest(byte[] result)
            throws InvalidServerResponseVapixException, InvalidRequestVapixException {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // Device replies never need external entities; refuse them where the parser supports it
        try {
            // A parser that lacks either feature throws ParserConfigurationException, which is
            // swallowed so parsing still proceeds.
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
        }

        ByteArrayInputStream stream = null;
        Document document;
        try {
            stream = new ByteArrayInputStream(result);
            // Any builder or parse failure becomes InvalidServerResponseVapixException, with the
            // bytes decoded in the platform default charset for the message.
            document = documentBuilderFactory.newDocumentBuilder().parse(stream, "utf-8");
        } catch (Exception ex) {
            throw new InvalidServerResponseVapixException("Invalid response: " + new String(result));
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }

        // The first child must be an element named "reply". A leading comment or processing
        // instruction would be the first child and fail this check.
        Node firstChild = document.getFirstChild();
        if (firstChild == null || !firstChild.getNodeName().equals(REPLY)) {
            throw new InvalidServerResponseVapixException("Invalid response: " + new String(result));
        }

        try {
            // When the result attribute is absent, getNamedItem returns null and getTextContent
            // throws. The generic catch then reports that as a server error. The first catch
            // rethrows the request error unchanged so it is not rewrapped.
            Node reply = firstChild.getAttributes().getNamedItem("result");
            if (!OK_UPPERCASE.equalsIgnoreCase(reply.getTextContent())) {
                throw new InvalidRequestVapixException("Invalid request: " + new String(result));
            }
        } catch (InvalidRequestVapixException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new InvalidServerResponseVapixException("Invalid response: " + new String(result));
        }

        // The first element inside reply becomes the new document root. reply is removed before
        // the append because a Document allows only one element child. For example <reply
        // result="ok"><x/></reply> yields a document rooted at <x/>. A reply with no element child
        // is rejected.
        Node node = getFirstElementNode(firstChild.getChildNodes());
        if (node == null) {
            throw new InvalidServerResponseVapixException("Invalid response: " + new String(result));
        } else {
            document.removeChild(firstChild);
            document.appendChild(node);
            return document;
        }
    }

    private static void validateApplicationControlResult(String response)
            throws InvalidServerResponseVapixException, InvalidRequestVapixException {
        // Called only for non-OK replies that are already upper-cased. For example "ERROR: 4"
        // leaves " 4", which parses to 4 and throws VapixApplicationNotFoundException. Known codes
        // raise request errors, while unknown codes or non-numeric text raise server-response
        // errors.
        if (response.startsWith(ERROR_WITH_COLON)) {
            try {
                String applicationControlResponseErrorCode = response.substring(ERROR_WITH_COLON.length());
                int errorCode = Integer.parseInt(applicationControlResponseErrorCode.trim());
                switch (errorCode) {
                    case APPLICATION_CONTROL_ERROR_APPLICATION_NOT_FOUND:
                        throw new VapixApplicationNotFoundException("Application Not Found");

                    case APPLICATION_CONTROL_ERROR_APPLICATION_ALREADY_RUNNING:
                        throw new VapixApplicationAlreadyRunningException("The application is already running");

                    case APPLICATION_CONTROL_ERROR_FAILED_TO_START_APPLICATION:
                        throw new InvalidRequestVapixException("Response: Failed to start application");

                    case APPLICATION_CONTROL_ERROR_ANOTHER_APPLICATION_IS_RUNNING:
                        throw new InvalidRequestVapixException("Response: Another application is already running");

                    case GENERIC_ERROR:
                        throw new InvalidRequestVapixException("Response: Generic Error");

                    default:
                        // Only NumberFormatException is caught around this switch, so each case's
                        // exception propagates as thrown.
                        throw new InvalidServerResponseVapixException("Invalid server Response: " + response);
                }
            } catch (NumberFormatException nfe) {
                throw new InvalidServerResponseVapixException("Invalid server Response: " + response);
            }
        } else {
            throw new InvalidServerResponseVapixException("Invalid server Response: " + response);
        }
    }

    /**
     * Same structure as the control check. For example "ERROR:3" becomes "Package too large", and
     * "ERROR: x" fails parseInt and is reported as an invalid server response.
     */
    private static void validateUploadErrorUploadErrorResult(String response)
            throws InvalidServerResponseVapixException, InvalidRequestVapixException {
        if (response.startsWith(ERROR_WITH_COLON)) {
            try {
                String uploadErrorCode = response.substring(ERROR_WITH_COLON.length());
                int errorCode = Integer.parseInt(uploadErrorCode.trim());
                switch (errorCode) {
                    case UPLOAD_APPLICATION_ERROR_PACKAGE_NOT_VALID:
                        throw new InvalidRequestVapixException("Response: Package not valid");

                    case UPLOAD_APPLICATION_ERROR_VERIFICATION_FAILED:
                        throw new InvalidRequestVapixException("Response: Verification failed");

                    case UPLOAD_APPLICATION_ERROR_PACKAGE_TOO_LARGE:
                        throw new InvalidRequestVapixException("Response: Package too large");

                    case UPLOAD_APPLICATION_ERROR_PACKAGE_NOT_COMPATIBLE:
                        throw new InvalidRequestVapixException("Response: Package not compatible");

                    case UPLOAD_APPLICATION_ERROR_UPLOAD_CURRENTLY_UNAVAILABLE:
                        throw new InvalidRequestVapixException("Response: Upload currently unavailable");

                    case GENERIC_ERROR:
                        throw new InvalidRequestVapixException("Response: Generic Error");

                    default:
                        throw new InvalidServerResponseVapixException("Invalid server Response: " + response);
                }
            } catch (NumberFormatException nfe) {
                throw new InvalidServerResponseVapixException("Invalid server Response: " + response);
            }
        } else {
            throw new InvalidServerResponseVapixException("Invalid server Response: " + response);
        }
    }

    /**
     * @param response Api Response
     * @return a list of VapixApplication
     * @throws com.dortedex.lib.vapix3.InvalidRequestVapixException        Unexpected response
     * @throws com.dortedex.lib.vapix3.InvalidServerResponseVapixException Unexpected response
     */
    static List<VapixApplication> parseListInstalledApplicationsResponse(String response)
            throws InvalidRequestVapixException, InvalidServerResponseVapixException {
        final Serializer simple = new Persister();
        try {
            ListApplicationsResponseXmlReplyRoot replyRoot = simple.read(
                    ListApplicationsResponseXmlReplyRoot.class, response
            );

            String result = replyRoot.result;
            // This comparison is case-sensitive, so a result of "OK" is reported as a request
            // failure.
            if (!result.equals(OK_LOWERCASE)) {
                throw new InvalidRequestVapixException("List installed applications failed, result " + result);
            }

            return replyRoot.applications;

        } catch (InvalidRequestVapixException ire) {
            throw ire;
        } catch (InvalidServerResponseVapixException isre) {
            throw isre;
        } catch (Exception e) {
            throw new InvalidServerResponseVapixException(e);
        }
    }

    /**
     * Skips text, whitespace and comment nodes, and returns null when the list holds no element.
     */
    private static Node getFirstElementNode(NodeList nodes) {
        int length = nodes.getLength();
        for (int i = 0; i < length; i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                return node;
            }
        }
        return null;
    }

    /**
     * strict = false lets Simple ignore any extra attributes or elements. Only result is read.
     */
    @Root(strict = false)
    private static final class GenericResponse {
        @Attribute(name = "result", required = true)
        public String result;

        private boolean isSuccess() {
            return OK_LOWERCASE.equalsIgnoreCase(result);
        }
    }

    /**
     * The inline list reads each <application> element placed directly under the root as a
     * VapixApplication, through that class's annotated constructor. The list starts as an empty
     * ArrayList.
     */
    @Root(strict = false)
    private static final class ListApplicationsResponseXmlReplyRoot {
        @Attribute(name = "result")
        public String result;
        @ElementList(entry = "application", inline = true, required = false)
        public List<VapixApplication> applications = new ArrayList<>();
    }
}
