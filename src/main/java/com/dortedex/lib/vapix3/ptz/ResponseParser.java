/*
 * Turns ptz.cgi reply bodies into maps. Text replies go through KeyValueParserHelper, where an
 * empty result becomes null for info requests but an exception for center and zoom requests.
 * Preset replies arrive as bytes, are decoded as ISO-8859-1 and split into lines. Each line of the
 * form presetposnoN=name is stored in a SparseArray under key N, and null is returned when no line
 * matches.
 */
package com.dortedex.lib.vapix3.ptz;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.vapix3.helpers.KeyValueParserHelper;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ResponseParser {

    private static final String LINE_SEPARATOR = "\n";

    /**
     * Matched against one trimmed line, so "presetposno3=Door" yields number "3" and name "Door",
     * and the name runs to the end of the line.
     */
    private static final String GET_PRESETS_RESPONSE_REGEX = "^presetposno(\\d+)=(.+)";
    private static final int GET_PRESETS_RESPONSE_REGEX_GROUP_NUMBER = 1;
    private static final int GET_PRESETS_RESPONSE_REGEX_GROUP_NAME = 2;
    private static Pattern GET_PRESETS_RESPONSE_PATTERN = Pattern.compile(GET_PRESETS_RESPONSE_REGEX);

    @Nullable
    static Map<String, String> parseGetInfoResponse(@NonNull String response) {
        Map<String, String> params = KeyValueParserHelper.parseKeyValues(response);
        // An empty parse becomes null, so the info task completes with a null result rather than
        // failing.
        return params.isEmpty() ? null : params;
    }

    static Map<String, String> parseCenterResponse(@NonNull String response) throws VapixPtzException {
        return parseQueryPositionResponse(response);
    }

    static Map<String, String> parseZoomResponse(@NonNull String response) throws VapixPtzException {
        return parseQueryPositionResponse(response);
    }

    @Nullable
    static SparseArray<String> parseGetPresetsResponse(@NonNull byte[] response) {
        SparseArray<String> presets = parsePresets(response);
        // A reply with no well-formed preset line gives null, not an empty array.
        return presets.size() == 0 ? null : presets;
    }

    private static Map<String, String> parseQueryPositionResponse(@NonNull String response) throws VapixPtzException {
        Map<String, String> params = KeyValueParserHelper.parseKeyValues(response);

        // Thrown inside the client's onSuccess continuation, this makes the returned Bolts task
        // faulted with the exception.
        if (params.isEmpty()) {
            throw new VapixPtzException("Failed to parse PTZ response: " + response);
        }

        return params;
    }

    @NonNull
    private static SparseArray<String> parsePresets(@NonNull byte[] rawPresets) {
        String presets = convertByteArrayToEncodedString(rawPresets);
        SparseArray<String> parsedPresets = new SparseArray<>();
        // String.split drops trailing empty strings, but blank lines in the middle become "" and
        // are logged as badly formed.
        String[] presetArray = presets.split(LINE_SEPARATOR);

        for (String preset: presetArray) {
            parsePreset(parsedPresets, preset);
        }

        return parsedPresets;
    }

    private static void parsePreset(@NonNull SparseArray<String> parsedPresets, @NonNull String preset) {
        // Trimming removes a trailing carriage return when the body uses CRLF line endings, so the
        // name does not end in '\r'.
        preset = preset.trim();

        Matcher m = GET_PRESETS_RESPONSE_PATTERN.matcher(preset);

        if (!m.find()) {
            AxisLog.e("Ignoring badly formed preset from camera: '" + preset + "'");
            return;
        }

        String name = m.group(GET_PRESETS_RESPONSE_REGEX_GROUP_NAME);
        String number = m.group(GET_PRESETS_RESPONSE_REGEX_GROUP_NUMBER);

        // A repeated preset number overwrites the earlier name. A digit run too long for an int
        // makes parseInt throw NumberFormatException.
        parsedPresets.put(Integer.parseInt(number), name);
    }

    @NonNull
    private static String convertByteArrayToEncodedString(@NonNull byte[] array) {
        String result = "";

        try {
            // ISO-8859-1 maps every byte to one character, so decoding cannot fail on content. The
            // catch only covers the charset being unavailable, in which case "" is returned and no
            // presets are found.
            result = new String(array, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            AxisLog.exceptionWithStackTrace(e);
        }

        return result;
    }
}
