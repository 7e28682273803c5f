/*
 * Turns the text of a light-level reply into a map by handing it unchanged to
 * KeyValueParserHelper.
 */
package com.dortedex.lib.vapix3.lightcontrol;

import androidx.annotation.NonNull;

import com.dortedex.lib.vapix3.helpers.KeyValueParserHelper;

import java.util.Map;

class ResponseParser {

    static Map<String, String> parseGetLightControlLevelResponse(@NonNull final String response) {
        return KeyValueParserHelper.parseKeyValues(response);
    }

}
