package com.dortedex.lib.streaming.ui.mjpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dortedex.lib.media.data.Resolution;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The MjpegInputStream class is responsible for parsing incoming MJPEG streams
 * and dividing it up into specific frames returned to the caller as a Bitmap.
 *
 */
public class MjpegInputStream extends DataInputStream {
    /**
     * Bytes the mark stays valid for while frame bounds are read; a header longer than this makes
     * reset fail.
     */
    private static final int FRAME_MAX_LENGTH = 300100;
    private static final byte[] SOI_MARKER = {(byte) 0xFF, (byte) 0xD8};

    /**
     * Need to read at least HEADER_MAX_LENGTH bytes to be sure to find the Frame start marker
     * in the input stream.
     */
    private static final int HEADER_MAX_LENGTH = 100;

    private BitmapFactory.Options bitmapOptions;
    private Resolution preferredResolution;

    public MjpegInputStream(InputStream in, Resolution preferredResolution) {
        // Buffered because mark/reset is needed both to find the header and to read bounds again.
        super(new BufferedInputStream(in));
        this.preferredResolution = preferredResolution;
    }

    /**
     * Reads the next MJPEG frame out of the stream.
     *
     * @return the parsed bitmap
     * @throws IOException on parsing bitmap failure
     */
    public Bitmap readMjpegFrame() throws IOException {

        // Find the beginning of the next frame.
        readToImageHeader();

        // Initialize required options for decoding the image or just get the already created
        // bitmap options.
        if (bitmapOptions == null) {
            // Only the first frame is measured; later frames reuse the same sample size, so a
            // change in resolution mid-stream is not seen.
            mark(FRAME_MAX_LENGTH);
            setupBitmapOptions();

            // Reset to the start of the frame since reading the bounds consumed it. The wanted
            // image will be parsed later.
            reset();
        }

        // Decode the input stream with the calculated options
        return BitmapFactory.decodeStream(this,
                null,
                bitmapOptions);
    }

    /**
     * Instantiate the BitmapFactory Options used when decoding the MJPEGframe.
     */
    private void setupBitmapOptions() {
        bitmapOptions = new BitmapFactory.Options();

        // Calculate the scale value to speed up the bitmapFactory decoding (and to reduce
        // memory/CPU usage)
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(this, null, bitmapOptions);
        // Requires a non-null preferredResolution when the first frame is read.
        bitmapOptions.inSampleSize = calculateInSampleSize(preferredResolution.getWidth(), preferredResolution.getHeight());
        bitmapOptions.inJustDecodeBounds = false;
    }

    /**
     * Reads the stream, i.e. the MJPEG, until the first frame header, denoted by
     * SOI_MARKER, byte{0xFF, 0xD8} is found in the stream.
     */
    private void readToImageHeader() throws IOException {
        byte[] buffer = new byte[HEADER_MAX_LENGTH];
        int count;

        // Bytes are read in chunks of up to 100. The stream is marked before each chunk (unless a
        // marker start is carried over), so a match can be rewound to the start of the marker.
        count = 0;
        int headerMatches = 0;
        int markedBytes = 0;

        do {
            // Mark the stream at the beginning of the buffer (to be able to skip forward to the header start later).
            if (headerMatches == 0) {
                mark(HEADER_MAX_LENGTH + SOI_MARKER.length);
                markedBytes = 0;
            }

            count = read(buffer);

            if(count > 0) {
                for (int i = 0; i < count; i++) {
                    // A partial marker at the end of a chunk is read again with the next chunk; a
                    // one-byte chunk is carried over with its mark kept, so reset still reaches
                    // the first marker byte.
                    if (buffer[i] == SOI_MARKER[headerMatches]) {
                        headerMatches++;
                        if (headerMatches == SOI_MARKER.length) {
                            // Found marker, reset to the beginning of the checked buffer
                            reset();

                            // Skip forward to the start of the marker
                            skip(markedBytes + i + 1 - SOI_MARKER.length);

                            return;
                        }
                    } else {
                        // A mismatch resets the count without checking the byte again as a new
                        // marker start; a 0xFF 0xFF 0xD8 sequence is still found because the
                        // second 0xFF compares against index 0... only after a reset to 0 on the
                        // next byte.
                        headerMatches = 0;
                    }
                }
                if (headerMatches > 0 && count > headerMatches) {
                    // Go back so the partial marker is read again at the start of the next chunk.
                    reset();
                    skip(markedBytes + count - headerMatches);
                    headerMatches = 0;
                }
                markedBytes += count;
            }
        } while (count >= 0);

        throw new IOException("End of input stream reached before read the start of an Image");
    }

    /**
     * Calculates the best matching inSampleSize to sample the decoding from
     * inputStream. The value may not be exact, since we don't want to force
     * a resize of the image.
     * <p>
     * inSampleSize must be a power of 2, that why the value returned is a
     * power of 2
     *
     * @param reqWidth  The requested width of the result bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return Returns the highest, power of two, inSampleSize that is lower than
     * {@code reqWidth} and {@code reqHeight}.
     */
    private int calculateInSampleSize(int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = bitmapOptions.outHeight;
        final int width = bitmapOptions.outWidth;
        int inSampleSize = 1;

        // Example: a 1920x1080 frame with 480x270 requested gives halves 960x540, then 2 (480 is
        // not > 480), so the result is 2. Images already at or below the requested size keep 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and
            // width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
