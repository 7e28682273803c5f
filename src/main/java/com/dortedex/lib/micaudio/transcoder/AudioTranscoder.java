/*
 * Contract for converting ArrayData from one AudioEncoding to another, with both encodings
 * reported.
 */
package com.dortedex.lib.micaudio.transcoder;

import com.dortedex.lib.micaudio.ArrayData;

public interface AudioTranscoder {

    AudioEncoding getPreEncoding();

    AudioEncoding getPostEncoding();

    ArrayData transcode(ArrayData arrayData);

}
