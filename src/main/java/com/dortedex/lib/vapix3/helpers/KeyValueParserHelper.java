package com.dortedex.lib.vapix3.helpers;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * The VAPIX responses contains the data in a line separated key value format.
 * "key=value
 *  second_key=something
 * third_key=3"
 * This class makes the data more accessible.
 */
public class KeyValueParserHelper {

    private static final String LINE_SEPARATOR = "\n";
    private static final String KEY_VALUE_SEPARATOR = "=";

    /**
     * Should be called with the response from the VAPIX either as text plain or the file body from
     * the VAPIX calls.
     *
     * The result is a map where map.get(key) will return map.value where
     * map.key == key. If values aren't correctly separated or missing the will be dropped.
     *
     * @param data a string containing the data from the VAPIX call.
     * @return a map with the parsed values.
     */
    @NonNull
    public static Map<String, String> parseKeyValues(@NonNull final String data) {
        // Lines that do not split into exactly two parts are skipped, so a value containing "=" or
        // an empty value such as "key=" is lost.
        final Map<String, String> properties = new HashMap<>();
        // Splitting on "\n" alone still handles CRLF input, because trim removes the trailing
        // "\r".
        for(String line : data.split(LINE_SEPARATOR)) {
            // Only the whole line is trimmed, so spaces around "=" stay part of the key and the
            // value.
            String[] keyValue = line.trim().split(KEY_VALUE_SEPARATOR);
            if(keyValue.length == 2) {
                // When a key repeats, the last line wins.
                properties.put(keyValue[0], keyValue[1]);
            }
        }
        return properties;
    }

}
