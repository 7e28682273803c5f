/*
 * Sits on the write side of a pipe and changes each written chunk before it enters the pipe. The
 * bytes are viewed as samples, resampled from the source rate to the sink rate, and passed through
 * the transcoder. The result is then written to the connected pipe. The source encoding's chunk
 * size decides whether resampling works on 16-bit samples or on single bytes. Each write is
 * processed on its own, with no state carried between calls.
 */
package com.dortedex.lib.micaudio;

import androidx.annotation.NonNull;

import com.dortedex.lib.micaudio.transcoder.AudioEncoding;
import com.dortedex.lib.micaudio.transcoder.AudioTranscoder;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class AudioPipedOutputStream extends PipedOutputStream {

    private final AudioEncoding sourceEncoding;
    private final int sourceSampleRate;

    private final int sinkSampleRate;

    private final AudioTranscoder transcoder;

    public AudioPipedOutputStream(AudioEncoding sourceEncoding, int sourceSampleRate, int sinkSampleRate, AudioTranscoder transcoder) {
        super();
        this.sourceEncoding = sourceEncoding;
        this.sourceSampleRate = sourceSampleRate;
        this.sinkSampleRate = sinkSampleRate;
        this.transcoder = transcoder;
    }

    @Override
    public void write(byte[] rawData, int offset, int count) throws IOException {

        if (offset < 0 || count < 0 || offset + count > rawData.length) {
            throw new IndexOutOfBoundsException("Offset and count may not be negative. Offset + count may not be larger than the size of buffer.");
        }

        byte[] bytes;
        // Combined with the bounds check, count equal to the array length implies offset 0, so the
        // whole array is used as it is. Otherwise only the requested slice is copied.
        if (count < rawData.length) {
            bytes = Arrays.copyOfRange(rawData, offset, count + offset);
        } else {
            bytes = rawData;
        }

        ArrayData pcm = new ArrayData(bytes);

        ArrayData resampledPcm;
        switch (sourceEncoding.getChunkSize()) {
            // The case labels are constant expressions: 16 / 8 = 2 for 16-bit samples and 8 / 8 =
            // 1 for byte samples.
            case Short.SIZE / Byte.SIZE:
                // The bytes are read as big-endian shorts. Halving the rate from 16000 to 8000
                // keeps every second sample, starting with the second.
                resampledPcm = new ArrayData(AudioResampler.resample(pcm.getShorts(), pcm.getShorts().length, sourceSampleRate, sinkSampleRate));
                break;
            case Byte.SIZE / Byte.SIZE:
                resampledPcm = new ArrayData(AudioResampler.resample(pcm.getBytes(), pcm.getBytes().length, sourceSampleRate, sinkSampleRate));
                break;
            default:
                throw new UnsupportedEncodingException("Does not support other chunk sizes than 1 or 2");
        }

        // The transcoded data's byte form is what the reader on the other end of the pipe
        // receives.
        ArrayData encoded = transcoder.transcode(resampledPcm);

        super.write(encoded.getBytes(), 0, encoded.getBytes().length);
    }

    @Override
    public void write(@NonNull byte[] buffer) throws IOException {
        // Routing whole-array writes through the three-argument write means they are resampled and
        // transcoded too.
        write(buffer, 0, buffer.length);
    }
}
