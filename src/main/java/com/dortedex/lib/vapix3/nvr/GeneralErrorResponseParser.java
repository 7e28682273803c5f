/*
 * Checks the NVR-wide part of a GeneralError reply and formats error messages, leaving codes it
 * does not know to its callers. handleErrorCode throws for missing fields, a non-numeric code or
 * system code 10. For any other number it returns, so a caller can map its own codes next.
 * GeneralErrorXml maps the optional GeneralError element and is the base of the device response
 * roots.
 */
package com.dortedex.lib.vapix3.nvr;

import com.dortedex.lib.vapix3.InvalidRequestVapixException;
import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

public class GeneralErrorResponseParser {

        private static final int NVR_SYSTEM_LEVEL_ERROR_OCCURRED_ERROR_CODE = 10;

        /**
         * The throw for code 10 is not a NumberFormatException, so it leaves the try unchanged,
         * while a code such as "abc" lands in the catch.
         */
        public void handleErrorCode(String errorCode, String description) throws InvalidRequestVapixException, InvalidServerResponseVapixException {
            if (errorCode == null || description == null) {
                throw new InvalidServerResponseVapixException("Got an error but general error code is missing.");
            }

            try {
                int code = Integer.parseInt(errorCode);
                if (code == NVR_SYSTEM_LEVEL_ERROR_OCCURRED_ERROR_CODE) {
                    throw new InvalidServerResponseVapixException(createExceptionMessage("System level error occurred. Description: ", errorCode, description));
                }
            } catch (NumberFormatException nfe) {
                throw new InvalidServerResponseVapixException(createExceptionMessage("Invalid server Response: ", errorCode, description));
            }

        }

        /**
         * For example, ("X: ", "10", "d") gives "Response: X: ", then "Error code: 10" and
         * "Description: d", each on its own line.
         */
        public String createExceptionMessage(String initialMessage, String errorCode, String description) {
            return "Response: " + initialMessage + '\n'
                    + "Error code: " + errorCode + '\n'
                    + "Description: " + description;
        }


        public static class GeneralErrorXml {
            @Element(name = "GeneralError", required = false)
            public GeneralErrorXmlRoot generalError;
            @Root(name = "GeneralError", strict = false)
            public static final class GeneralErrorXmlRoot {
                @Element(name = "ErrorCode", required = false)
                public String code;
                @Element(name = "Description", required = false)
                public String description;
            }
        }
    }
