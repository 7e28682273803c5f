/*
 * Sends audio to a URL as the body of one HTTP POST. The caller's stream is copied to the
 * connection in 4096-byte chunks until it reports end of stream. The call blocks for the whole
 * transfer, and any I/O failure surfaces as an ApiErrorException.
 */
package com.dortedex.avhs.communication.clients;

import com.dortedex.avhs.communication.ApiError;
import com.dortedex.avhs.communication.ApiErrorException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AudioClient {
    /**
     * Used for both connect and read timeouts, in milliseconds, so each phase may wait up to 30
     * seconds.
     */
    private final static int TIMEOUT_MILLIS = 30000;

    /**
     * Declared as the body length so HttpURLConnection streams the body rather than buffering it
     * in memory. The copy loop ends when the input ends, not after this many bytes.
     */
    private static final int AUDIO_STREAMING_CONTENT_SIZE = Integer.MAX_VALUE;
    private static final String CONTENT_TYPE_AUDIO_AXIS_MULAW_128 = "audio/axis-mulaw-128";

    public void sendAudioStream(URL audioUrl, InputStream inputStream)
            throws ApiErrorException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) audioUrl.openConnection();

            // Set method and timeouts.
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);

            // Set headers.
            conn.setRequestProperty("Content-Type", CONTENT_TYPE_AUDIO_AXIS_MULAW_128);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.addRequestProperty("Axis-Orig-Sw", "true");

            // Streaming.
            conn.setDoOutput(true);
            // HttpURLConnection only accepts this before the output stream is opened, which is why
            // it comes before getOutputStream.
            conn.setFixedLengthStreamingMode(AUDIO_STREAMING_CONTENT_SIZE);

            // Stream audio data over HTTP.
            OutputStream os = conn.getOutputStream();

            byte[] audioData = new byte[4096];
            int read = 0;

            while ((read = inputStream.read(audioData, 0, audioData.length)) != -1) {
                os.write(audioData, 0, read);
                // Flushing after each chunk sends audio as it is read instead of holding it until
                // the buffer fills.
                os.flush();
            }
        } catch (IOException e) {
            // The IOException is kept as the cause, so callers see CONNECTIVITY_ERROR with the
            // underlying failure attached.
            throw new ApiErrorException(ApiError.CONNECTIVITY_ERROR, e);
        } finally {
            if (conn != null) {
                // The inputStream is not closed here, so the caller keeps ownership of it.
                conn.disconnect();
            }
        }
    }
}
