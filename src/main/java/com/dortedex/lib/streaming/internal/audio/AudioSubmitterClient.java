/*
 * Feeds AAC audio frames from the RTSP source into a MediaCodec decoder and owns the
 * AudioRenderingClient that plays that decoder's output. clientSetup checks that the stream
 * carries AAC, builds the decoder's two-byte csd-0 from a sampling-frequency index and a channel
 * count, starts the decoder and starts the rendering client. Producers call addMediaFrame to push
 * frames into a bounded queue; clientPlay polls that queue, and decodeAudio copies each frame into
 * a codec input buffer stamped with the extractor's sample time. Pause, resume, audio on/off and
 * reset are passed on to the rendering client. clientStop joins the rendering client before it
 * stops and releases the decoder.
 */
package com.dortedex.lib.streaming.internal.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.StreamRequest;
import com.dortedex.lib.streaming.audio.AudioSyncHelper;
import com.dortedex.lib.streaming.data.FrameStepInfo;
import com.dortedex.lib.streaming.internal.AbstractStreamClient;
import com.dortedex.lib.streaming.internal.VideoController;
import com.dortedex.lib.streaming.internal.ffmpeg.FFmpegMediaExtractor;
import com.dortedex.mobileapps.rtspclient.lib.AudioParameters;
import com.dortedex.mobileapps.rtspclient.lib.MediaFrame;
import com.dortedex.mobileapps.rtspclient.lib.NativeRtspClient;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * AudioSubmitterClient thread responsibilities are:
 * - Feed audio frames to the decoder whose output the AudioRenderingClient plays.
 * - Wait for the AudioRenderingClient to finish when stopping.
 */
public class AudioSubmitterClient extends AbstractStreamClient {
  private final static String TAG = AudioSubmitterClient.class.getSimpleName();

  /**
   * Once the queue holds more than 200 of its 400 slots, addMediaFrame tells video to stop waiting
   * for audio.
   */
  private static final int AUDIO_QUEUE_SIZE_MARGIN = 200;

  private static final int AUDIO_SUBMIT_QUEUE_SIZE = 400;
  /**
   * Used as the timeout for both offer and poll, so neither the producer nor clientPlay blocks
   * longer than 40 ms per attempt.
   */
  private static final int TIMEOUT_QUEUE_MILLIS = 40;

  // FFMPEG value, libavcodec/avcodec.h.
  private static final int AV_CODEC_ID_AAC = 0x00015002;
  private static final String AUDIO_MP4A_LATM = "audio/mp4a-latm";
  /**
   * The position in this array is the AAC sampling-frequency index written into csd-0, so the
   * order matters: 44100 is index 4.
   */
  private static final int[] SAMPLING_FREQUENCIES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
      12000, 11025, 8000};
  /**
   * The csd-0 built here is two bytes, and the stream's configuration data must be at least this
   * long for the channel count to be read.
   */
  private static final int AUDIO_PARAMS_EXTRA_DATA_SIZE = 2;

  private BlockingQueue<MediaFrame> mediaFrameQueue = new ArrayBlockingQueue<>(AUDIO_SUBMIT_QUEUE_SIZE);
  /**
   * First gates setupAudioDecoder, then is set to whether the decoder started; while false,
   * addMediaFrame accepts frames and drops them.
   */
  private boolean hasSupportedAudioCodec;
  private boolean audioDecoderStarted;
  private MediaCodec audioDecoder;
  private ByteBuffer[] audioCodecInputBuffers;
  private FFmpegMediaExtractor mediaExtractor;
  private final NativeRtspClient rtspClient;
  /**
   * Shared by addMediaFrame and decodeAudio, so the first-frame listener fires from whichever path
   * sees a frame first, and again after clientReset.
   */
  private boolean firstFrameSubmitted;
  private int frameCount = 0;
  private AudioRenderingClient audioRenderingClient;
  /**
   * Kept so that a value set before the rendering client exists is applied when the client is
   * created.
   */
  private boolean isAudioOn = true;

  public AudioSubmitterClient(VideoController videoController, StreamRequest streamRequest, FFmpegMediaExtractor extractor) {
    super(videoController, streamRequest, VideoController.ThreadClient.AUDIO_SUBMITTER_CLIENT);
    this.mediaExtractor = extractor;
    this.rtspClient = extractor.getRtspClient();
  }

  public void setAudioOn(boolean audioOn) {
    isAudioOn = audioOn;
    if (audioRenderingClient != null) {
      audioRenderingClient.setAudioOn(audioOn);
    }
  }

  public boolean isAudioOn() {
    // Before the rendering client exists, the value stored here is reported.
    return audioRenderingClient == null ? isAudioOn : audioRenderingClient.isAudioOn();
  }

  @Override
  public void pauseStream() {
    isStreamPaused = true;
    if (audioRenderingClient != null) {
      audioRenderingClient.pauseStream();
    }
  }

  @Override
  public void resumeStream() {
    continueExecution(true);
    if (audioRenderingClient != null) {
      audioRenderingClient.resumeStream();
    }
  }

  @Override
  protected void clientSetup() {
    AxisLog.d(TAG, "Setting up audio submitter :)");
    // Checked both before and after decoder setup, so a stop requested during setup still cancels
    // the extractor.
    if (videoController.isStopping()) {
      AxisLog.d(TAG, "Not playing, cancelling stream.");
      mediaExtractor.cancel();
      return;
    }
    hasSupportedAudioCodec = checkAudioCodec();
    audioDecoderStarted = setupAudioDecoder();
    hasSupportedAudioCodec = audioDecoderStarted;
    if (videoController.isStopping()) {
      AxisLog.d(TAG, "Not playing, cancelling stream.");
      mediaExtractor.cancel();
    } else if (audioDecoderStarted) {
      AudioSyncHelper.setHasAudioStream(true);
    }
  }

  @Override
  protected void clientPlay() {
    // If the decoder never started, the loop does not run.
    while (!videoController.isStopping() && audioDecoderStarted) {
      MediaFrame frame;
      try {
        AxisLog.v(TAG, "Before poll() audio submitter queue size: " + mediaFrameQueue.size());
        // A null result after the 40 ms timeout only leads back to the stop check.
        frame = mediaFrameQueue.poll(TIMEOUT_QUEUE_MILLIS, TimeUnit.MILLISECONDS);
        if (frame == null) {
          // This is a normal case.
          continue;
        }
      } catch (InterruptedException ignored) {
        continue;
      }
      // A false result from sleepIfPaused ends the submit loop instead of skipping one frame.
      if (!sleepIfPaused()) {
        break;
      }
      AxisLog.v(TAG, "Decoding audio frame.");
      decodeAudio(frame);
    }

    AxisLog.d(TAG, "Submitted " + frameCount + " audio frames.");
  }

  @Override
  public void frameStepWithInfo(FrameStepInfo info) {

  }

  @Override
  protected void clientStop() {
    AxisLog.d(TAG, "Waiting for AudioRenderClient to finish.");
    // The renderer is joined before the decoder is stopped and released, so its dequeue loop is
    // not left running against a released codec.
    continueExecution(false);

    if (audioRenderingClient != null) {
      try {
        audioRenderingClient.join();
      } catch (InterruptedException e) {
        AxisLog.e(TAG, "Unable to wait for AudioRenderClient.");
      }
    }

    if (audioDecoder != null) {
      AxisLog.d(TAG, "Stopping audio decoder.");
      audioDecoder.stop();

      AxisLog.d(TAG, "Releasing audio decoder.");
      audioDecoder.release();
      audioDecoder = null;
    }

    AudioSyncHelper.setHasAudioStream(false);
  }

  @Override
  public void clientReset() {
    // Drops queued frames and the track's buffered audio; the firstFrameSubmitted reset makes the
    // next frame report its time again.
    continueExecution(false);
    mediaFrameQueue.clear();
    if (audioRenderingClient != null) {
      audioRenderingClient.flushAudioTrack();
    }
    firstFrameSubmitted = false;
  }

  private boolean setupAudioDecoder() {
    if (!rtspClient.streamHasAudio()) {
      return false;
    }
    if (!hasSupportedAudioCodec) {
      return false;
    }

    AudioParameters audioParameters = rtspClient.getAudioParameters();
    byte[] audioConfigurationData = rtspClient.getAudioConfigurationData();
    if (audioConfigurationData.length < AUDIO_PARAMS_EXTRA_DATA_SIZE) {
      AxisLog.w("Not enough data to resolve AAC format");
      return false;
    }

    // The channel count is read from bits 3–6 of the first two bytes, taken big-endian. For
    // example, bytes 0x12 0x10 give 0x1210, shifted right by 3 is 0x242, and masking with 0x0f
    // gives 2 channels.
    ByteBuffer bbExtraData = ByteBuffer.wrap(audioConfigurationData).order(ByteOrder.BIG_ENDIAN);

    short exData = bbExtraData.getShort(0);
    int dataCh = (exData >> 3) & 0x0f;

    // On a mismatch the configuration data wins, and the parameters are rebuilt in the order
    // sampleRate, bitRate, channels, codecId.
    if (audioParameters.channels != dataCh) {
      AxisLog.w("Channels mismatch: " + audioParameters.channels + " vs " + dataCh);
      audioParameters = new AudioParameters(new int[] {audioParameters.sampleRate, audioParameters.bitRate, dataCh, audioParameters.codecId});
    }

    try {
      audioDecoder = MediaCodec.createDecoderByType(AUDIO_MP4A_LATM);
    } catch (Exception e) {
      AxisLog.logStackTrace();
    }

    MediaFormat format = MediaFormat.createAudioFormat(AUDIO_MP4A_LATM, audioParameters.sampleRate, audioParameters.channels);

    // A sample rate that is not in the table leaves the index at -1, and setup fails without
    // configuring the decoder.
    int frequencyIndex = -1;
    for (int i=0; i<SAMPLING_FREQUENCIES.length; i++) {
      if (SAMPLING_FREQUENCIES[i] == audioParameters.sampleRate) {
        frequencyIndex = i;
        break;
      }
    }

    if (frequencyIndex == -1) {
      AxisLog.e("Couldn't find sample rate index for sample rate: " + audioParameters.sampleRate + ", can't start audio.");
      return false;
    }

    int defaultChannel = audioParameters.channels;

    // Build the csd-0 configuration data.
    int audioObjectType = 2; // AAC LC
    // Example for 44100 Hz stereo: index 4 gives byte0 = (2<<3)|(4>>1) = 0x12 and byte1 =
    // ((4&1)<<7)|(2<<3) = 0x10. Absolute puts leave the position at 0, so both bytes stay between
    // position and limit.
    ByteBuffer aacProfileConfig = ByteBuffer.allocate(AUDIO_PARAMS_EXTRA_DATA_SIZE);

    // First allocate high bits.
    int val = (audioObjectType << 3) | (frequencyIndex >>1);
    aacProfileConfig.put(0, (byte)val);

    // Now allocate low bits.
    val = ((frequencyIndex & 1) << 7) | (defaultChannel << 3);
    aacProfileConfig.put(1, (byte)val);

    format.setByteBuffer("csd-0", aacProfileConfig);
    format.setString(MediaFormat.KEY_MIME, AUDIO_MP4A_LATM);
    format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, defaultChannel);
    format.setInteger(MediaFormat.KEY_SAMPLE_RATE, audioParameters.sampleRate);
    format.setInteger(MediaFormat.KEY_BIT_RATE, audioParameters.bitRate);
    format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
    // 0 tells the decoder that frames are raw AAC without ADTS headers.
    format.setInteger(MediaFormat.KEY_IS_ADTS, 0);

    // The decoder is configured and started before the rendering client, which dequeues its
    // output, is created; the input buffer array is fetched after start.
    audioDecoder.configure(format, null, null, 0);
    audioDecoder.start();
    audioRenderingClient = new AudioRenderingClient(videoController, audioDecoder, request, audioParameters);
    audioRenderingClient.setAudioOn(isAudioOn);
    audioRenderingClient.start();

    audioCodecInputBuffers = audioDecoder.getInputBuffers();

    return true;
  }

  private void decodeAudio(MediaFrame mediaFrame) {
    boolean feedMoreInputData = false;
    while (!feedMoreInputData && !videoController.isStopping()) {
      // Retries until an input buffer is obtained; if the controller starts stopping first, the
      // frame is dropped.
      int inputBufferIndex = audioDecoder.dequeueInputBuffer(TIMEOUT_DEQUEUE_INPUT_MICROS);
      if (inputBufferIndex == NO_BUFFER_CURRENTLY_AVAILABLE) {
        AxisLog.v(TAG, "Failed to dequeue audio input buffer");
      } else {
        if (inputBufferIndex >= 0) {
          ByteBuffer buffer = audioCodecInputBuffers[inputBufferIndex];
          buffer.clear();
          buffer.put(mediaFrame.getFrameData());
          // The timestamp comes from the extractor's mapping of this frame, and the rendering
          // client compares it with the master timestamp.
          long timeStampUs = mediaExtractor.getSampleTimeInMicroseconds(mediaFrame);
          if (!firstFrameSubmitted) {
            AudioSyncHelper.getFirstFrameListener().onGotFirstAudioFrame(timeStampUs);
            firstFrameSubmitted = true;
          }

          int sampleSize = mediaFrame.getFrameData().length;
          int sendFlags = 0;

          if (sampleSize < 0) {
            sendFlags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            // We shouldn't worry if we dropped the last frame of data.
            timeStampUs = 0;
            sampleSize = 0;
          }

          AxisLog.v(TAG, "PUT AUDIO IN DECODER, SIZE:" + sampleSize + " time:" + timeStampUs);
          // The whole frame is queued from offset 0 with its byte length.
          audioDecoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, timeStampUs, sendFlags);

          frameCount++;
          feedMoreInputData = true;
        }
      }
    }
  }

  /**
   * Used by external clients to add audio frames to the queue.
   */
  public boolean addMediaFrame(MediaFrame mediaFrame) {
    // Returns true with no decoder, so the caller treats the frame as handled while it is dropped.
    if (!hasSupportedAudioCodec) {
      return true;
    }
    try {
      if (!firstFrameSubmitted) {
        AudioSyncHelper.getFirstFrameListener().onGotFirstAudioFrame(mediaExtractor.getSampleTimeInMicroseconds(mediaFrame));
        firstFrameSubmitted = true;
      }
      AxisLog.v(TAG, "Before offer() audio submitter queue size: " + mediaFrameQueue.size());
      // The offer gives up after 40 ms when the queue is full, and that result is returned to the
      // caller.
      boolean offered = mediaFrameQueue.offer(mediaFrame, TIMEOUT_QUEUE_MILLIS, TimeUnit.MILLISECONDS);
      if (mediaFrameQueue.size() > AUDIO_QUEUE_SIZE_MARGIN) {
        AxisLog.v("Audio frame queue is nearly full, size: " + mediaFrameQueue.size());
        AxisLog.v("Video should no longer wait for Audio.");
        AudioSyncHelper.setWaitForAudio(false);
      }
      return offered;
    } catch (InterruptedException e) {
      return false;
    }
  }

  private boolean checkAudioCodec() {
    AudioParameters audioParams = rtspClient.getAudioParameters();

    // Only FFmpeg's AAC codec id is accepted; null parameters are rejected as well.
    if (audioParams == null || audioParams.codecId != AV_CODEC_ID_AAC) {
      AxisLog.e("Invalid AudioParameters: " +
          (audioParams == null ? "null" : "codecId: " + Integer.toHexString(audioParams.codecId)));
      return false;
    }
    return true;
  }
}
