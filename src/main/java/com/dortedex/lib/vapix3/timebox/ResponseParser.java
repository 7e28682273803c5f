/*
 * Turns the raw list response bytes into Recording objects by decoding them as UTF-8 and mapping
 * the XML onto RecordingList with Simple's Persister.
 */
package com.dortedex.lib.vapix3.timebox;

import androidx.annotation.NonNull;

import com.dortedex.lib.vapix3.InvalidServerResponseVapixException;
import com.dortedex.lib.vapix3.timebox.xml.recording.list1.Recording;
import com.dortedex.lib.vapix3.timebox.xml.recording.list1.RecordingList;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.simpleframework.xml.core.Persister;

class ResponseParser {

    @NonNull
    static List<Recording> parseEventListXml(@NonNull byte[] data) throws InvalidServerResponseVapixException {
        String str = new String(data, StandardCharsets.UTF_8);
        Persister p = new Persister();
        RecordingList recordingList;

        try {
            // Every parse failure, such as malformed XML or a missing required attribute, is
            // rethrown as the one Vapix exception type.
            recordingList = p.read(RecordingList.class, str);
        } catch (Exception e) {
            throw new InvalidServerResponseVapixException(e);
        }

        // Recordings.getRecordingList substitutes an empty list, so a response with no recording
        // elements returns an empty list rather than throwing.
        if (recordingList == null ||
                recordingList.getRecordings() == null ||
                recordingList.getRecordings().getRecordingList() == null) {
            recordingList = null;
        }

        if (recordingList == null) {
            throw new InvalidServerResponseVapixException("Empty or null list of recordings");
        }

        return recordingList.getRecordings().getRecordingList();
    }
}
