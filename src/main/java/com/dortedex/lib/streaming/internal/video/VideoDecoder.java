/*
 * Owns the MediaCodec that decodes the H.264 or H.265 stream onto a Surface. setSurfaceProvider
 * supplies the surface either at once or later through the provider's availability callback, and
 * setSurface stores it under surfaceLock and notifies. startAndWaitForDecoder blocks on that lock
 * until a surface is present. It then gets a format from FFmpegMediaFormatFactory, creates a
 * decoder for its mime type, configures it with the surface and starts it. getDecoder exposes the
 * running codec; release frees it but keeps the reference.
 */
package com.dortedex.lib.streaming.internal.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.media.data.Resolution;
import com.dortedex.lib.streaming.internal.ffmpeg.FFmpegMediaExtractor;
import com.dortedex.lib.streaming.internal.ffmpeg.FFmpegMediaFormatFactory;
import com.dortedex.lib.streaming.internal.ffmpeg.InvalidCodecException;
import com.dortedex.lib.streaming.ui.SurfaceProvider;

import java.io.IOException;

/**
 * Represents a videoDecoder, either H264 or H265, that decodes video.
 *
 * All video decoders decode on surfaces.
 */
public class VideoDecoder {
    /**
     * Fallback frame size handed to the format factory when the extractor reports no usable
     * resolution.
     */
    private Resolution resolution;
    private Surface surface;
    /**
     * Guards surface; startAndWaitForDecoder waits on this monitor and setSurface notifies it.
     */
    private Object surfaceLock = new Object();
    private MediaCodec mediaCodec;

    public VideoDecoder(@NonNull Resolution resolution, @Nullable Surface surface) {
        this.resolution = resolution;
        this.surface = surface;
    }

    public VideoDecoder(@NonNull Resolution resolution) {
        this(resolution, null);
    }

    public MediaCodec getDecoder() {
        return mediaCodec;
    }

    /**
     * The codec reference is kept after release; a later start on this instance releases it again
     * before creating a new codec.
     */
    public void release() {
        AxisLog.d("Releasing video decoder.");

        if (mediaCodec != null) {
            AxisLog.d("Releasing media codec.");
            mediaCodec.release();
        }
    }

    public void setSurfaceProvider(final SurfaceProvider surfaceProvider) {
        if (surfaceProvider.getSurface() != null) {
            AxisLog.v("Surface was not null, setting it to the video decoder.");
            setSurface(surfaceProvider.getSurface());
            // Clears any callback registered earlier on this provider, since the surface is
            // already in hand.
            surfaceProvider.setSurfaceAvailableRunnable(null);
        } else {
            AxisLog.v("Surface was null, setting it after its ready.");
            surfaceProvider.setSurfaceAvailableRunnable(new Runnable() {
                @Override
                public void run() {
                    AxisLog.v("Surface is ready, setting it to the video decoder.");
                    // Reads the surface from the provider when the callback runs, not when it was
                    // registered.
                    setSurface(surfaceProvider.getSurface());
                }
            });
        }
    }

    /**
     * Waits for a surface, then configures and starts the decoder.
     */
    public void startAndWaitForDecoder(FFmpegMediaExtractor mediaExtractor) throws
            InvalidCodecException, IllegalArgumentException,
            IllegalStateException, InterruptedException, IOException {

        // Wait for the surface to be actually created (initialized)
        synchronized (surfaceLock) {
            if (this.surface == null) {
                // Waits only once; a wakeup that leaves the surface null is caught by the check
                // below, and an interrupt leaves the method.
                surfaceLock.wait();
            }

            if (this.surface == null) {
                AxisLog.e("The long awaited surface was null. Cancelling the stream");
                throw new IllegalStateException();
            }
        }

        // A reused decoder releases its old codec before a new codec is created and replaces it
        // below.
        if (mediaCodec != null) {
            mediaCodec.release();
            mediaCodec = null;
        }

        AxisLog.d("Creating decoder for " + mediaExtractor.getVideoCodecName());
        MediaFormat videoFormat = new FFmpegMediaFormatFactory().createMediaFormat(mediaExtractor, resolution);

        String mime = videoFormat.getString(MediaFormat.KEY_MIME);
        AxisLog.d("Create decoder for " + mime);
        // The decoder is chosen by mime type alone; IOException comes from here when none can be
        // created.
        MediaCodec codec = MediaCodec.createDecoderByType(mime);
        // No crypto object and flags 0, which configures the codec as a decoder rendering to the
        // surface.
        codec.configure(videoFormat, surface, null, 0);
        AxisLog.d("Using decoder: " + codec.getCodecInfo().getName());
        AxisLog.d("Which supports types: ");
        for (String ty : codec.getCodecInfo().getSupportedTypes()) {
            AxisLog.d(ty);
        }

        // Stored only after configure succeeds, so after a failure getDecoder returns null.
        mediaCodec = codec;
        mediaCodec.start();
    }


    private void setSurface(Surface surface) {
        synchronized (surfaceLock) {
            this.surface = surface;
            // Wakes one waiting thread; a null surface still wakes it and makes it throw.
            surfaceLock.notify();
        }
    }
}
