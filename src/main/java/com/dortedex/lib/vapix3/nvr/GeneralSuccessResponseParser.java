/*
 * Validates an NVR reply that signals only success or failure. The XML is read into
 * GeneralResponseXml, and the injected factory turns a GeneralError into an exception. A reply
 * with neither element is rejected.
 */
package com.dortedex.lib.vapix3.nvr;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class GeneralSuccessResponseParser {
    private final NvrExceptionFactory nvrExceptionFactory;

    public GeneralSuccessResponseParser(NvrExceptionFactory nvrExceptionFactory) {
        this.nvrExceptionFactory = nvrExceptionFactory;
    }

    /**
     * Returns normally only when GeneralError is absent and GeneralSuccess is present; if both
     * appear, the error wins.
     */
    public void validateNvrResponse(String response) throws InvalidServerResponseVapixException, InvalidRequestVapixException {
        Serializer serializer = new Persister();

        try {
            GeneralResponseXml xmlResponse = serializer.read(GeneralResponseXml.class, response);

            if (xmlResponse.generalSuccessXmlRoot == null && xmlResponse.generalError == null) {
                throw new InvalidServerResponseVapixException("Both success and error missing.");
            }

            if (xmlResponse.generalError != null) {
                // The factory returns a plain Exception, and the catches below handle it: the two
                // Vapix exception types pass through as they are, and any other type is wrapped.
                throw nvrExceptionFactory.createException(xmlResponse.generalError.code, xmlResponse.generalError.description);
            }
        } catch (InvalidRequestVapixException | InvalidServerResponseVapixException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidServerResponseVapixException(e);
        }
    }
    @Root(name = "RootDoesNotHaveToBeRight", strict = false)
    public static class GeneralResponseXml {
        @Element(name = "GeneralSuccess", required = false)
        public GeneralSuccessXmlRoot generalSuccessXmlRoot;

        @Element(name = "GeneralError", required = false)
        public GeneralErrorResponseParser.GeneralErrorXml.GeneralErrorXmlRoot generalError;

        /**
         * Empty because only the element's presence is checked.
         */
        @Root(name = "GeneralSuccess", strict = false)
        private static final class GeneralSuccessXmlRoot {
        }
    }
}
