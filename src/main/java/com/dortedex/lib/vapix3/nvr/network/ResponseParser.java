/*
 * Parses NVR network-configuration XML replies into NTP, IPv4 or IPv6 result objects, and turns an
 * embedded error element into a typed exception. Each parse method reads the whole reply with a
 * fresh Simple XML Persister. It then rejects a reply that has neither its own success element nor
 * an error, and passes the result to throwIfGeneralError. That method gives the code to the shared
 * GeneralErrorResponseParser first, then throws whatever NetworkExceptionFactory maps the code to.
 * Only the two Vapix exception types leave these methods; any other failure, such as malformed
 * XML, is wrapped as InvalidServerResponseVapixException.
 */
package com.dortedex.lib.vapix3.nvr.network;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.nvr.GeneralErrorResponseParser;
import com.dortedex.lib.vapix3.nvr.NvrExceptionFactory;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ResponseParser {

    /**
     * Codes are compared as strings in NetworkExceptionFactory's switch, so "10" matches but "010"
     * falls to the default branch.
     */
    private static final String ERROR_CODE_PROCESSING_REQUEST = "10";
    private static final String ERROR_CODE_INVALID_REQUEST = "20";
    private static final String ERROR_CODE_VERSION_NOT_SUPPORTED = "40";
    /**
     * Sees every error code before this class maps it; the second constructor lets a caller supply
     * its own instance.
     */
    private GeneralErrorResponseParser errorResponseParser;

    ResponseParser() {
        errorResponseParser = new GeneralErrorResponseParser();
    }

    ResponseParser(GeneralErrorResponseParser errorHandler) {
        this.errorResponseParser = errorHandler;
    }

    NvrNtpConfigurationResponse parseNtpConfigurationResponse(String xml)
            throws InvalidServerResponseVapixException, InvalidRequestVapixException {

        Serializer serializer = new Persister();

        try {
            NetworkResponseXml networkResponseXml = serializer.read(NetworkResponseXml.class, xml);

            // Only this method's success element counts, so a reply carrying just
            // GetIpv4ConfigSuccess fails here as if empty. When success and error are both
            // present, the error still wins in the next step.
            if (networkResponseXml.nvrNtpConfigurationResponse == null
                    && networkResponseXml.generalError == null) {
                throw new InvalidServerResponseVapixException("Both success and error missing.");
            }

            throwIfGeneralError(networkResponseXml);

            return networkResponseXml.nvrNtpConfigurationResponse;
        } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
            // The factory only creates the two Vapix exception types, so its exceptions pass
            // through here unchanged instead of being wrapped below.
            throw e;
        } catch (Exception ex) {
            // Any other failure, including a read error from Persister, ends here wrapped in
            // InvalidServerResponseVapixException.
            throw new InvalidServerResponseVapixException(ex);
        }
    }

    NvrIpv4Configuration parseIpv4ConfigurationResponse(String xml)
            throws InvalidServerResponseVapixException, InvalidRequestVapixException {

        Serializer serializer = new Persister();

        try {
            NetworkResponseXml networkResponseXml = serializer.read(NetworkResponseXml.class, xml);

            // Same order as the NTP variant: presence check, error check, then the IPv4 element is
            // returned.
            if (networkResponseXml.nvrIpv4ConfigurationResponse == null
                    && networkResponseXml.generalError == null) {
                throw new InvalidServerResponseVapixException("Both success and error missing.");
            }

            throwIfGeneralError(networkResponseXml);

            return networkResponseXml.nvrIpv4ConfigurationResponse;
        } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
            throw e;
        } catch (Exception ex) {
            throw new InvalidServerResponseVapixException(ex);
        }
    }

    NvrIpv6Configuration parseIpv6ConfigurationResponse(String xml)
            throws InvalidServerResponseVapixException, InvalidRequestVapixException {

        Serializer serializer = new Persister();

        try {
            NetworkResponseXml networkResponseXml = serializer.read(NetworkResponseXml.class, xml);

            // Same order again, checking and returning the IPv6 element.
            if (networkResponseXml.nvrIpv6ConfigurationResponse == null
                    && networkResponseXml.generalError == null) {
                throw new InvalidServerResponseVapixException("Both success and error missing.");
            }

            throwIfGeneralError(networkResponseXml);

            return networkResponseXml.nvrIpv6ConfigurationResponse;
        } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
            throw e;
        } catch (Exception ex) {
            throw new InvalidServerResponseVapixException(ex);
        }
    }

    /**
     * Does nothing when the error element is absent; otherwise it always throws. If
     * errorResponseParser.handleErrorCode throws first, the factory is never reached.
     */
    private void throwIfGeneralError(NetworkResponseXml networkResponseXml) throws Exception {

        if (networkResponseXml.generalError != null) {
            String errorCode = networkResponseXml.generalError.code;
            String errorDescription = networkResponseXml.generalError.description;
            errorResponseParser.handleErrorCode(errorCode, errorDescription);

            NvrExceptionFactory exceptionFactory = new NetworkExceptionFactory();
            // Example: code "20" or "40" throws InvalidRequestVapixException, while "10" or an
            // unlisted code such as "99" throws InvalidServerResponseVapixException, each carrying
            // only the description text.
            throw exceptionFactory.createException(errorCode, errorDescription);
        }
    }

    static class NetworkExceptionFactory implements NvrExceptionFactory {

        @Override
        public Exception createException(String errorCode, String description) {

            // Switching on a null code throws NullPointerException, which the calling parse method
            // wraps as InvalidServerResponseVapixException.
            switch (errorCode) {
                case ERROR_CODE_INVALID_REQUEST:
                case ERROR_CODE_VERSION_NOT_SUPPORTED:
                    return new InvalidRequestVapixException(description);
                case ERROR_CODE_PROCESSING_REQUEST:
                default:
                    return new InvalidServerResponseVapixException(description);
            }
        }
    }

    /**
     * Lenient root mapping: unknown children are ignored and every child is optional, so one class
     * serves all three configuration replies. The error element with its code and description
     * comes from the inherited GeneralErrorXml.
     */
    @Root(name = "NetworkResponse", strict = false)
    private static final class NetworkResponseXml extends GeneralErrorResponseParser.GeneralErrorXml {

        @Element(name = "GeneralSuccess", required = false)
        public GeneralSuccessXmlRoot generalSuccessXmlRoot;

        /**
         * Empty mapping, so a GeneralSuccess element is accepted whatever it contains, without
         * binding any values.
         */
        @Root(strict = false)
        private static final class GeneralSuccessXmlRoot {
        }

        @Element(name = "GetNtpConfigSuccess", required = false)
        NvrNtpConfigurationResponse nvrNtpConfigurationResponse;

        @Element(name = "GetIpv4ConfigSuccess", required = false)
        NvrIpv4Configuration nvrIpv4ConfigurationResponse;

        @Element(name = "GetIpv6ConfigSuccess", required = false)
        NvrIpv6Configuration nvrIpv6ConfigurationResponse;
    }
}
