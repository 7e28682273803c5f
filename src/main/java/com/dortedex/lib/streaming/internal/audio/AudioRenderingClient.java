/*
 * Plays decoded PCM audio from a MediaCodec through an AudioTrack on its own client thread,
 * keeping it in step with the video controller's master timestamp. clientSetup builds and starts
 * the track from the stream's audio parameters. clientPlay then loops on the decoder's output
 * until the controller is stopping. In that loop it drains buffers before the request's target
 * time without playing them, holds buffers that run ahead of video, and drops late ones in a
 * catch-up mode that it reports through AudioSyncHelper. Pausing only sets the inherited pause
 * flag, resuming calls continueExecution(true), and clientStop releases the track.
 */
package com.dortedex.lib.streaming.internal.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.StreamRequest;
import com.dortedex.lib.streaming.audio.AudioStreamType;
import com.dortedex.lib.streaming.audio.AudioSyncHelper;
import com.dortedex.lib.streaming.data.FrameStepInfo;
import com.dortedex.lib.streaming.internal.AbstractClient;
import com.dortedex.lib.streaming.internal.OnStateChangedListener;
import com.dortedex.lib.streaming.internal.VideoController;
import com.dortedex.lib.streaming.internal.VideoState;
import com.dortedex.mobileapps.rtspclient.lib.AudioParameters;

import java.nio.ByteBuffer;

public class AudioRenderingClient extends AbstractClient {
  private static final String TAG = AudioRenderingClient.class.getSimpleName();

  /**
   * Timeout for dequeueOutputBuffer, 100 ms, so an idle decoder still lets the loop recheck
   * isStopping at least that often.
   */
  private static final int TIMEOUT_DEQUEUE_OUTPUT_MICROS = 100000;

  private static final int MICROS_PER_MILLIS = 1000;
  /**
   * Slack of 150 ms that is added to one frame period around the master timestamp; audio beyond it
   * waits for video, and audio below it is treated as late.
   */
  private static final int CATCH_UP_LIMIT_MICROS = 150 * MICROS_PER_MILLIS;

  private final AudioStreamType audioStreamType;
  private final MediaCodec mediaCodec;
  private AudioTrack audioTrack;
  private AudioParameters audioParams;
  /**
   * Start position in microseconds; output before it is drained and released but never written to
   * the track.
   */
  private long targetTimeMicros = 0;
  /**
   * Latches true on the first buffer at or after targetTimeMicros.
   */
  private boolean targetTimeReached = false;
  private boolean isAudioOn = true;
  /**
   * Recomputed for each output buffer: true only once the target time is reached and audio is on.
   */
  private boolean doPlay;
  /**
   * True while audio lags video; buffers are released unwritten until one passes
   * audioCaughtUpBoundary.
   */
  private boolean catchUpMode;

  private int framePeriodMicros;

  public AudioRenderingClient(VideoController videoController,
                              MediaCodec audioDecoder,
                              StreamRequest request,
                              AudioParameters audioParameters) {
    super(videoController, VideoController.ThreadClient.AUDIO_RENDER_CLIENT);
    mediaCodec = audioDecoder;
    audioParams = audioParameters;
    audioStreamType = request.getAudioStreamType();
    targetTimeMicros = request.getTargetTimeInMillis() * MICROS_PER_MILLIS;

    // A frame rate of zero falls back to 15. The division runs before the scaling: 15 fps gives
    // 1000 / 15 = 66, then 66000 µs, and 30 fps gives 33000 µs.
    int frameRate = request.getFrameRate() == 0 ? 15 : request.getFrameRate();
    framePeriodMicros =  1000 / frameRate * MICROS_PER_MILLIS;

    // On STOPPING this makes the same continueExecution(false) call as clientStop, as soon as the
    // controller begins stopping.
    videoController.addOnStateChangedListener(new OnStateChangedListener() {
      @Override
      public void onStateChanged(VideoState state) {
        if (state == VideoState.STOPPING) {
          continueExecution(false);
        }
      }
    });
  }

  @Override
  public void pauseStream() {
    // The render loop acts on this flag through sleepIfPaused before it handles the next output
    // buffer.
    isStreamPaused = true;
  }

  @Override
  public void resumeStream() {
    continueExecution(true);;
  }

  @Override
  protected void clientSetup() {
    AxisLog.d(TAG, "Setup AudioRendering Client");
    // Any channel count other than 2 is played as mono.
    int channelConfig =
        audioParams.channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
    // The track uses the minimum buffer size for 16-bit PCM at the stream's rate, and it starts
    // playing at once so that later writes in streaming mode go straight out.
    int bufferSizeInBytes = AudioTrack.getMinBufferSize(audioParams.sampleRate, channelConfig,
        AudioFormat.ENCODING_PCM_16BIT);
    audioTrack = new AudioTrack(audioStreamType.getValue(), audioParams.sampleRate, channelConfig,
        AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes, AudioTrack.MODE_STREAM);
    audioTrack.play();
  }

  @Override
  protected void clientPlay() {
    AxisLog.d(TAG, "ClientPlay in AudioRendering Client");

    while (!videoController.isStopping()) {
      // The output buffer array is fetched again on every pass, so INFO_OUTPUT_BUFFERS_CHANGED
      // only needs a break and the next pass picks up the new array.
      ByteBuffer[] codecOutputBuffers = mediaCodec.getOutputBuffers();
      MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

      // Pull off audio buffers from the decoder.
      int outputBufferIndex = -100;
      try {
        outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, TIMEOUT_DEQUEUE_OUTPUT_MICROS);
      } catch (IllegalStateException e) {
        AxisLog.d(TAG, "AUDIO Illegal state in MediaCodec.");
        videoController.error(VideoController.Error.CONFIGURING_MEDIA_CODEC);
        return;
      }
      switch (outputBufferIndex) {
        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
          AxisLog.d(TAG, "AUDIO INFO_OUTPUT_BUFFERS_CHANGED");
          break;
        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
          MediaFormat outputFormat = mediaCodec.getOutputFormat();
          AxisLog.d(TAG, "AUDIO INFO_OUTPUT_FORMAT_CHANGED, outputFormat=" + outputFormat);
          // The track rate follows the sample rate the decoder reports, which can differ from the
          // audioParams rate used in clientSetup.
          audioTrack.setPlaybackRate(outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE));
          break;
        case MediaCodec.INFO_TRY_AGAIN_LATER:
          // Ordinary case, occurs very frequently, logging only in verbose.
          AxisLog.v(TAG, "AUDIO INFO_TRY_AGAIN_LATER -no output from decoder available");
          break;
        default:
          // Even when doPlay is false, the buffer is still drained and released below, so the
          // decoder keeps producing output.
          doPlay = checkIfStartTimeIsReached(info) && isAudioOn;
          if (videoController.isStopping()) {
            continue;
          }
          // A false result skips to the next loop pass, where the stop condition is checked again.
          if (!sleepIfPaused()) {
            continue;
          }
          // Pop one audio output buffer.
          try {
            // The decoded bytes are copied out first, because the codec buffer is handed back to
            // the codec before this pass ends.
            final ByteBuffer audioOutputBuffer = codecOutputBuffers[outputBufferIndex];
            final byte[] audioChunk = new byte[info.size];
            AxisLog.v(TAG, "AUDIO BUFFER SIZE:" + info.size + " timeStampUs:" + info.presentationTimeUs);
            audioOutputBuffer.get(audioChunk);
            audioOutputBuffer.clear();
            // Example: master 10,000,000 µs with a 66,000 µs period puts the caught-up boundary at
            // 9,934,000 µs, so a buffer at 9,950,000 µs ends catch-up mode and video stops waiting
            // for audio.
            if (catchUpMode && info.presentationTimeUs > audioCaughtUpBoundary()) {
              // The catch-up mode has finished when timeUs is within bounds.
              AxisLog.d(TAG, "Audio has caught up!");
              catchUpMode = false;
              AudioSyncHelper.setWaitForAudio(false);
            }
            //If we receive a packet that is too new,
            //we need to wait until audio time catches up with video time.
            while (info.presentationTimeUs > videoCatchUpBoundary()) {
              AxisLog.v(TAG, "Audio is waiting for video.");
              AxisLog.v(TAG, "Current audio time: " + info.presentationTimeUs);
              AxisLog.v(TAG, "Maximum audio target time: " + videoCatchUpBoundary());
              catchUpMode = false;
              Thread.sleep(5);
              if (videoController.isStopping() || !sleepIfPaused()) {
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                break;
              }
            }
            // Filter out "old" frames which are too far out of date.
            if (catchUpMode || info.presentationTimeUs < audioCatchUpBoundary()) {
              AxisLog.d(TAG, "Audio in catch up mode.");
              AxisLog.v(TAG, "Current audio time: " + info.presentationTimeUs);
              AxisLog.v(TAG, "Minimum audio target time: " + audioCatchUpBoundary());
              if (!catchUpMode) {
                flushAudioTrack();
                AudioSyncHelper.setWaitForAudio(true);
                // Since the buffer on AudioTrack was just flushed, start the timer
                // for correct synchronization.
                AudioSyncHelper.startBufferingTimeout();
              }
              catchUpMode = true;
            }
            // The buffer is released in both branches; it is written only if it is non-empty,
            // doPlay is true and catch-up is off.
            if (!videoController.isStopping() && !videoController.isStopped()) {
              // The frame can be presented.
              if (audioChunk.length > 0 && doPlay && !catchUpMode) {
                AxisLog.v(TAG, "PLAY AUDIO PACKET.");
                audioTrack.write(audioChunk, 0, audioChunk.length);
              }
              mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            } else {
              // Pop the last pending audio output buffer.
              mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            }
          } catch (Exception ignored) {
            // An exception while handling one buffer is logged, and the loop moves on to the next
            // buffer.
            AxisLog.exception(ignored);
          }
      }
    }
  }

  @Override
  public void frameStepWithInfo(FrameStepInfo info) {

  }

  @Override
  protected void clientStop() {
    // Pausing and flushing before release drop the queued PCM; then the client's execution is
    // ended.
    audioTrack.pause();
    audioTrack.flush();
    audioTrack.release();
    continueExecution(false);
  }

  public void setAudioOn(boolean audioOn) {
    AxisLog.d((audioOn ? "Enabling" : "Disabling") + " audio");
    isAudioOn = audioOn;
  }

  public boolean isAudioOn() {
    return isAudioOn;
  }

  /**
   * Pause, flush and play clear the track's queued audio and leave it playing. A track that is not
   * in a playable state raises IllegalStateException, which is logged and ignored.
   */
  public void flushAudioTrack() {
    try {
      if (audioTrack != null) {
        audioTrack.pause();
        audioTrack.flush();
        audioTrack.play();
      }
    } catch (IllegalStateException e) {
      AxisLog.d("Couldn't pause audiotrack because it was most likely never started.");
    }
  }

  private long audioCatchUpBoundary() {
    // Lower edge of the window, one frame period plus 150 ms behind the master timestamp; buffers
    // below it switch on catch-up mode.
    return videoController.getMasterTimestampInMicros() - (framePeriodMicros + CATCH_UP_LIMIT_MICROS);
  }

  private long videoCatchUpBoundary() {
    // Upper edge, the same distance ahead of the master timestamp; buffers above it wait in
    // clientPlay.
    return videoController.getMasterTimestampInMicros() + (framePeriodMicros + CATCH_UP_LIMIT_MICROS);
  }

  private long audioCaughtUpBoundary() {
    // Tighter edge, one frame period behind the master timestamp; it must be passed to leave
    // catch-up mode.
    return videoController.getMasterTimestampInMicros() - framePeriodMicros;
  }

  /**
   * Checks the bufferInfo time stamp value and the current media start target time.
   *
   * @return true, if the bufferInfo time stamp is equal to, or later then, the targetTimeMicros.
   */
  private boolean checkIfStartTimeIsReached(MediaCodec.BufferInfo bufferInfo) {
    // Once latched, later buffers skip the comparison, so a timestamp that falls back below the
    // target after the start does not mute playback again.
    if (!targetTimeReached) {
      if (bufferInfo.presentationTimeUs >= targetTimeMicros) {
        AxisLog.d(TAG, "Target time reached. " + bufferInfo.presentationTimeUs + ":" + targetTimeMicros);
        targetTimeReached = true;
      } else {
        AxisLog.d(TAG, "Target time not reached. " + bufferInfo.presentationTimeUs + ":" + targetTimeMicros);
        return false;
      }
    }
    return true;
  }
}
