package com.dortedex.lib.streaming.internal.video;

import android.media.MediaCodec;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.MediaCodecConfigurator;
import com.dortedex.lib.streaming.StreamRequest;
import com.dortedex.lib.streaming.audio.AudioSyncHelper;
import com.dortedex.lib.streaming.data.FrameStepInfo;
import com.dortedex.lib.streaming.internal.AbstractStreamClient;
import com.dortedex.lib.streaming.internal.VideoController;
import com.dortedex.lib.streaming.internal.ffmpeg.FFmpegMediaExtractor;
import com.dortedex.mobileapps.rtspclient.lib.MediaFrame;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Decodes content (video) of a {@link MediaFrame} using MediaCodec.
 */
public class VideoSubmitterClient extends AbstractStreamClient {

	private static final String TAG = "VideoSubmitterClient";

	/**
	 * Timeout (microseconds) when dequeuing an input buffer from the decoder.
	 * If no buffer is available within that limit, -1 is returned.
	 */
	private static final long VIDEO_BUFFER_READ_TIMEOUT = 50000L;

	/**
	 * Timeout value (milliseconds) used when polling for and offering {@link MediaFrame}s
	 * to the mediaFrameQueue.
	 **/
	private static final int TIMEOUT_QUEUE_MILLIS = 40;

	/**
	 * Capacity of the queue of frames waiting to be submitted to the decoder.
	 */
	private static final int VIDEO_SUBMIT_QUEUE_SIZE = 400;

	/**
	 * When the video queue holds more frames than this, video stops waiting for audio.
	 */
	private static final int VIDEO_QUEUE_SIZE_MARGIN = 200;

	private FFmpegMediaExtractor mediaExtractor;
	private VideoDecoder videoDecoder;
	private boolean firstFrameSubmitted;

	private ByteBuffer[] inputBuffers;

	private VideoRenderingClient videoRenderingClient;

	private int inputBufferIndex = -1;
	private boolean useNextInputBuffer = true;

	private boolean eof = false;
	private boolean isConfigDataSet = false;
	private int frameCount = 0;
	private int sampleSize = -1;

	private BlockingQueue<MediaFrame> mediaFrameQueue =
			new ArrayBlockingQueue<>(VIDEO_SUBMIT_QUEUE_SIZE);

	private float playbackSpeed = 1.0f;

	/**
	 * Creates new VideoSubmitterClient.
	 */
	public VideoSubmitterClient(VideoController controller, VideoDecoder videoDecoder, StreamRequest request,
			FFmpegMediaExtractor mediaExtractor) {
		super(controller, request, VideoController.ThreadClient.VIDEO_SUBMITTER_CLIENT);
		this.mediaExtractor = mediaExtractor;
		this.videoDecoder = videoDecoder;
	}

	@Override
	protected void clientSetup() {

		if (videoController.isStopping()) {
			AxisLog.d(TAG, "Not playing, cancelling stream.");
			mediaExtractor.cancel();
			return;
		}

		videoRenderingClient = new VideoRenderingClient(videoController, videoDecoder, request);
		// The speed is set before start so a speed set before setup already applies to the first
		// rendered frame.
		videoRenderingClient.setPlaybackSpeed(playbackSpeed);
		AxisLog.d(TAG, "Starting rendering thread!");
		videoRenderingClient.start();

		try{
			// A decoder that is not configured throws here. The stream is then cancelled and
			// reported as a configuration error.
			inputBuffers = videoDecoder.getDecoder().getInputBuffers();
		} catch (IllegalStateException e) {
			AxisLog.d(TAG, "Failed to get input buffers . " + e.getMessage());
			videoController.error(VideoController.Error.CONFIGURING_MEDIA_CODEC);
			mediaExtractor.cancel();
			return;
		}
	}

	@Override
	protected void clientPlay() {

		decodingTimeoutTask.start();

		while (!eof && !videoController.isStopping()) {
			// If audio is currently buffering we wait until it's done.
			if (AudioSyncHelper.isWaitingForAudio()) {
				AxisLog.v(TAG, "Video is waiting for audio!");
				continue;
			}

			MediaFrame mediaFrame;

			try {
				AxisLog.v(TAG, "Before poll() video submitter queue size: " +
						mediaFrameQueue.size());
				// Poll with given timeout, if no media frame in the queue
				// -> loop will rerun and state is checked before polling again
				mediaFrame = mediaFrameQueue.poll(TIMEOUT_QUEUE_MILLIS, TimeUnit.MILLISECONDS);
				if (mediaFrame == null) {
					continue;
				}
			} catch (InterruptedException e) {
				continue;
			}

			AxisLog.v(TAG, "Decoding video frame.");
			decodeVideo(mediaFrame);
			resetDecodingTimeoutTask();
		}

		stopDecodingTimeoutTask();
		AxisLog.d(TAG, "Submitted " + frameCount + " video frames.");
	}

	@Override
	protected void clientStop() {
		AxisLog.d(TAG, "Waiting for VideoRenderingClient to finish.");
		// The rendering thread is joined before the decoder is released because it still uses the
		// decoder until it finishes.
		continueExecution(false);

		if (videoRenderingClient != null) {
			try {
				videoRenderingClient.join();
			} catch (InterruptedException e) {
				AxisLog.e("Unable to wait for VideoRenderingClient.");
			}
		}

		if (videoDecoder != null) {
			// Setting the field to null keeps a second stop from releasing the decoder twice.
			videoDecoder.release();
			videoDecoder = null;
		}
	}

	@Override
	public void clientReset() {
		// Queued frames are thrown away, so the next frame added is treated as the first one
		// again.
		mediaFrameQueue.clear();
		firstFrameSubmitted = false;
		continueExecution(false);
	}

	/**
	 * This is synchronized so the stored speed and the one passed to the rendering client stay the
	 * same when calls race.
	 */
	public synchronized void setPlaybackSpeed(float playbackSpeed) {
		this.playbackSpeed = playbackSpeed;

		if (videoRenderingClient != null) {
			videoRenderingClient.setPlaybackSpeed(playbackSpeed);
		}
	}

	@Override
	public void pauseStream() {
		isStreamPaused = true;

		if (videoRenderingClient != null) {
			videoRenderingClient.pauseStream();
		}
		stopDecodingTimeoutTask();
		decodingTimeoutTask = null;
	}

	@Override
	public void resumeStream() {
		continueExecution(true);

		if (videoRenderingClient != null) {
			videoRenderingClient.resumeStream();
		}
		startDecodingTimeoutTask();
	}

	@Override
	public void frameStepWithInfo(FrameStepInfo info) {
		if (videoRenderingClient != null) {
			videoRenderingClient.frameStepWithInfo(info);
		}
	}

	/**
	 * Tries to dequeue an input buffer and submit the given frame to the decoder.
	 * If no input buffer can be dequeued, it tries again until one is available
	 * or the controller is stopping.
	 */
	private void decodeVideo(MediaFrame mediaFrame) {
		boolean tryAgain = true;

		while (tryAgain) {
			if (useNextInputBuffer) {
				try {
					inputBufferIndex = videoDecoder.getDecoder()
							.dequeueInputBuffer(VIDEO_BUFFER_READ_TIMEOUT);
				} catch (IllegalStateException e) {
					videoController.error(VideoController.Error.CONFIGURING_MEDIA_CODEC);
					AxisLog.d(TAG, "Video decoder crashed. Illegal state.");
					return;
				}
			}

			// dequeueInputBuffer returns -1 when no buffer frees up within
			// VIDEO_BUFFER_READ_TIMEOUT. The loop then retries until it gets one or the controller
			// stops.
			if (inputBufferIndex != NO_BUFFER_CURRENTLY_AVAILABLE) { // Readable input buffer?
				// The dequeued index points into the array cached in clientSetup.
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear();

				if (!videoController.isStopping()) {

					int flag = mediaFrame.getMediaStatus();

					if (flag == MediaFrame.MEDIASTATUS_STREAM_EOF) {
						AxisLog.d(TAG, "EOF reached.");
						inputBuffer.clear(); // Empty the buffer.
						eof = true;
					} else if (flag < MediaFrame.MEDIASTATUS_MEDIASTATE_OK) { // Stream errors.
						videoController.error(VideoController.Error.READING_STREAM);
						AxisLog.d(TAG, "Error in stream:" + flag);
						return;
					}

					if (mediaFrame.getMediaType() == MediaFrame.MEDIATYPE_VIDEO) {
						AxisLog.v(TAG, "VIDEO_FRAME:ts: " + mediaFrame.getTimeStamp());
					}

					byte[] videoData = mediaFrame.getFrameData();
					long timeStamp = mediaExtractor.getSampleTimeInMicroseconds(mediaFrame);
					// Make sure we read data.
					if (videoData != null) {
						if (!isConfigDataSet) { // Is config data set?
							// Flag 1 marks a sync frame. The decoder is only fed once the first
							// I-frame has been given the H264 parameters, so every frame before it
							// is dropped.
							if (flag == MediaFrame.MEDIASTATUS_SYNC_FRAME) {
								AxisLog.d(TAG, "FIRST I-FRAME.");
								new MediaCodecConfigurator()
										.addH264ParametersToFrameData(videoData,
												mediaExtractor.getVideoCodecConfigurationParameters());
								isConfigDataSet = true;
							} else { // P-FRAME.
								videoController.sendWarning(VideoController.Warning.FIRST_I_FRAME_LOST);
								AxisLog.d(TAG, "P-FRAME BEFORE I-FRAME, FLAG: " + flag);
								// Keep the buffer that was already dequeued so the next frame
								// reuses it instead of dequeuing another one.
								useNextInputBuffer = false;
								resetDecodingTimeoutTask();
								return;
							}
						}
						try {
							// The buffer was cleared, so the data starts at position 0, which
							// matches offset 0 in queueInputBuffer. Data larger than the buffer's
							// capacity throws BufferOverflowException.
							inputBuffer.put(videoData);
						} catch (BufferOverflowException ex) {
							AxisLog.d(TAG, "Too large buffer read:" + videoData.length);
							videoController.error(VideoController.Error.CONFIGURING_MEDIA_CODEC);
							return;
						}
						// If a frame carries no data, sampleSize keeps the length of the previous
						// frame.
						sampleSize = videoData.length;
					}

					AxisLog.v(TAG, "Decoding, flags:" + flag);

					// At EOF a sample size of -1 makes decodeFrame queue an empty END_OF_STREAM
					// buffer instead of frame data.
					decodeFrame(inputBufferIndex, (eof ? -1 : sampleSize), flag, timeStamp);

					tryAgain = false;
					useNextInputBuffer = true;
					frameCount++;
				} else {
					// When stopping, the frame is not queued, and cancelling the extractor stops
					// further frames from arriving.
					mediaExtractor.cancel();
					break;
				}
			} else if (!videoController.isStopping()) {
				// Didn't get an input buffer, try again.
				AxisLog.v(TAG, "Failed to dequeue input buffer");
			} else {
				// The decoder is not in play state any more,
				// break out of while loop to stop video.
				mediaExtractor.cancel();
				break;
			}
		}
	}

	/**
	 * Method that adds the given {@link MediaFrame} to the current queue of {@link MediaFrame}s.
	 *
	 * @param frame the frame to add to the queue.
	 *
	 * @return true if the frame was successfully added, otherwise false.
	 */
	public boolean addMediaFrame(MediaFrame frame) {
		try {

			long timeStamp = mediaExtractor.getSampleTimeInMicroseconds(frame);

			// A timestamp of 0 does not count as the first frame. The flag is cleared again in
			// clientReset, so the listener fires once per reset.
			if (!firstFrameSubmitted && timeStamp != 0) {
				AudioSyncHelper.getFirstFrameListener().onGotFirstVideoFrame(timeStamp);
				firstFrameSubmitted = true;
			}

			AxisLog.v(TAG, "Before offer() video submitter queue size: " +
					mediaFrameQueue.size());
			// Wait at most TIMEOUT_QUEUE_MILLIS to add the frame to the queue.
			boolean result = mediaFrameQueue.offer(frame, TIMEOUT_QUEUE_MILLIS,
					TimeUnit.MILLISECONDS);

			// Once more than 200 of the 400 slots are filled, video stops waiting for audio so the
			// queue does not stall full while offers time out.
			if (mediaFrameQueue.size() > VIDEO_QUEUE_SIZE_MARGIN) {
				AxisLog.v(TAG, "Video frame queue is nearly full, size: " +
						mediaFrameQueue.size());
				AxisLog.v(TAG, "Video should no longer wait for Audio.");
				AudioSyncHelper.setWaitForAudio(false);
			}

			return result;
		} catch (InterruptedException e) {
			return false;
		}
	}

	/**
	 * Decode current frame. A sample size of -1 marks the end of the stream.
	 */
	private void decodeFrame(int inputBufferIndex, int sampleSize, int flags, long timeStamp) {
		boolean decodeEof = (sampleSize == -1);
		if (decodeEof) {
			AxisLog.d("Got the EOF frame.");
		}

		if (!videoController.isStopping()) {
			try {
				// For EOF both the size and the timestamp are sent as 0.
				videoDecoder.getDecoder().queueInputBuffer(
						inputBufferIndex,
						0,
						decodeEof ? 0 : sampleSize,
						decodeEof ? 0L : timeStamp,
						decodeEof ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : flags);
			} catch (IllegalStateException e) {
				AxisLog.e(TAG, "Mediacodec was closed in render thread.");
				// The decoder being closed by the render thread ends playback instead of reporting
				// an error.
				videoController.stop();
			}
			AxisLog.v(TAG, "FRAME_INSERT_INTO_MEDIACODEC TS :" + timeStamp);
		} else {
			AxisLog.e(TAG, "Not in play state.");
		}
	}
}
