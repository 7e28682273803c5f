/*
 * Runs a playback state machine shared between the thread producing media data and the threads
 * consuming it, and relays each change to listeners on the Android main thread. Public calls
 * (stop, pause, resume, error, done) move the state directly. STARTING and STOPPING instead
 * advance to PLAYING or STOPPED only once every registered ThreadClient has called
 * acknowledgeNewState. Each setState clears the recorded acknowledgements and posts the new state,
 * so acknowledgements count only for the current state. Most methods synchronize on the instance.
 * The controller also turns frame timestamps into a play offset and forwards media size to its
 * SurfaceProvider.
 */
package com.dortedex.lib.streaming.internal;

import android.os.Handler;
import android.os.Looper;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.ui.SurfaceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Controller for a MediaStream.
 * <p>
 * Controls the current state and meta data of the underlying MediaStream and is used
 * to communicate different states between the producer (i.e. network player) and
 * consumers (i.e. codec players) of media data.
 */
public class VideoController {
    private static final String TAG = "VideoController";

    /**
     * Reads surfaceProvider when the main thread runs the task, not when it is posted. Without a
     * provider set through the constructor or setSurfaceProvider, the size is dropped with a
     * warning.
     */
    public synchronized void newMediaSize(final int width, final int height){
        if(surfaceProvider == null) {
            AxisLog.w("Surface provider was null. Set surface provider before updating media size");
        } else {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    surfaceProvider.setMediaSize(width, height);
                }
            });
        }
    }

    public enum Warning {
        FIRST_I_FRAME_LOST
    }

    public enum Error {
        OPENING_STREAM,
        CONFIGURING_MEDIA_CODEC,
        READING_STREAM,
        RENDER_TIMEOUT,
        OPENING_STREAM_TIMEOUT,
        OPENING_FFMPEG_STREAM,
        STREAM_CLOSED
    }

    /**
     * This keeps track of all threads that needs to acknowledge a new state.
     */
    public enum ThreadClient {
        VIDEO_RENDER_CLIENT, FFMPEG_CLIENT, AUDIO_RENDER_CLIENT, VIDEO_SUBMITTER_CLIENT, AUDIO_SUBMITTER_CLIENT;
    }

    private VideoState videoState;

    /**
     * Stays true until the first timestamp is handled on the main thread; that timestamp becomes
     * startTimeInMicros.
     */
    private boolean firstTimestamp;
    private long startTimeInMicros;
    /**
     * Written inside the main-thread task of notifyNewTimestampInMicroseconds and read from other
     * threads through the getter.
     */
    private volatile long playOffsetInMicros;
    private long masterTimestampInMicros;
    private boolean renderingStarted;
    /**
     * Copy-on-write lists let the main-thread loops iterate while other threads add, remove or
     * clear listeners.
     */
    private final List<OnStateChangedListener> stateListeners;
    private final List<OnTimeChangedListener> timeListeners;
    private List<ThreadClient> registeredClients;
    /**
     * Only whether a client key is present matters; the map is emptied on every setState.
     */
    private final Map<ThreadClient, Boolean> acknowledgedState;
    private boolean done;
    /**
     * Holds the first error only; later calls to error() leave it unchanged.
     */
    private Error error;
    private final String id;

    private SurfaceProvider surfaceProvider;

    public VideoController(SurfaceProvider surfaceProvider) {
        stateListeners = new CopyOnWriteArrayList<OnStateChangedListener>();
        timeListeners = new CopyOnWriteArrayList<OnTimeChangedListener>();
        acknowledgedState = new HashMap<ThreadClient, Boolean>();
        registeredClients = new ArrayList<ThreadClient>();
        videoState = VideoState.STARTING;
        firstTimestamp = true;
        this.surfaceProvider = surfaceProvider;
        id = generateIdThatIsSomewhatUnique();
        AxisLog.d(TAG, "videoController: id=" + id + " created.");
    }

    public VideoController() {
        this(null);
    }

    /**
     * Example: with VIDEO_RENDER_CLIENT and FFMPEG_CLIENT registered in STARTING, the render
     * acknowledgement alone changes nothing; the FFMPEG acknowledgement then completes the set and
     * moves the state to PLAYING. With no clients registered, the first acknowledgement advances
     * the state at once. In states other than STARTING or STOPPING, acknowledgements are only
     * stored.
     */
    public synchronized void acknowledgeNewState(ThreadClient client) {
        AxisLog.d(TAG, "videoController: id=" + id + " " + videoState + " acknowledged by " + client);
        acknowledgedState.put(client, true);
        if(isStateAcknowledgedByAll()){
            switch (videoState){
                case STARTING:
                    setState(VideoState.PLAYING);
                    break;
                case STOPPING:
                    setState(VideoState.STOPPED);
                    break;
            }
        }
    }

    /**
     * Adding a client while a state is pending makes that client's acknowledgement required before
     * the pending state can advance.
     */
    public synchronized void register(ThreadClient client){
        AxisLog.d(TAG, "videoController: id=" + id + " Register " + client.name() + ", videoState=" + videoState);
        registeredClients.add(client);
    }

    public synchronized long getPlayOffsetInMicros() {
        return playOffsetInMicros;
    }

    public synchronized boolean isDone() {
        return done;
    }

    public synchronized VideoState getState() {
        return videoState;
    }

    /**
     * State changes.
     */

    public synchronized void stop() {
        AxisLog.v(TAG, "STOP called for videoController: id" + id);
        if (isStarting() || isPlaying() || isPaused()) {
            AxisLog.d(TAG, "videoController: id=" + id + " Stop video stream.");
            setState(VideoState.STOPPING);
        } else
            AxisLog.w(TAG, "videoController: id=" + id + " Invalid state transfer: stop() on " + videoState);
    }

    /**
     * Pausing from STARTING drops the pending start, because acknowledgements in PAUSED trigger no
     * transition; resume() later goes straight to PLAYING.
     */
    public synchronized void pause() {
        AxisLog.v(TAG, "PAUSE called for videoController: id" + id);
        if (isPlaying() || isStarting()) {
            AxisLog.d(TAG, "videoController: id=" + id + " Pause video stream.");
            setState(VideoState.PAUSED);
        } else
            AxisLog.w(TAG, "videoController: id=" + id + " Invalid state transfer: pause() on " + videoState);
    }

    /**
     * Calling resume while already PLAYING is ignored without a warning; any other state logs one.
     */
    public synchronized void resume() {
        AxisLog.v(TAG, "RESUME called for videoController: id" + id);
        if (isPaused()) {
            AxisLog.d(TAG, "videoController: id=" + id + " Resume video stream.");
            setState(VideoState.PLAYING);
        } else if (!isPlaying())
            AxisLog.w(TAG, "videoController: id=" + id + " Invalid state transfer: resume() on " + videoState);
    }

    /**
     * The error is recorded even in states that allow no transition. Listeners are not told when
     * the error arrives in PAUSED. In STOPPING, the stop() call only logs an invalid transfer, and
     * the state stays STOPPING.
     */
    public synchronized void error(Error error) {
        AxisLog.d(TAG, "videoController: id" + id +" error(" + error + ")");
        AxisLog.logStackTrace();
        if(this.error != null) {
            return;
        }
        this.error = error;
        if (isStarting() || isPlaying() || isPaused() || isStopping()) {
            if (isPaused()) {
                AxisLog.d("Silently stopping due to error while paused");
            } else {
                sendError(error);
            }
            stop();
        } else
            AxisLog.w(TAG, "videoController: id=" + id + "Invalid state transfer: error() on " + videoState);
    }

    public Error getError() {
        return error;
    }

    public synchronized void sendWarning(final Warning warning) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (OnStateChangedListener listener : stateListeners) {
                    listener.onWarning(warning);
                }
            }
        });
    }

    /**
     * Within one locked call, the state passes through DONE to STOPPING, so listeners receive two
     * posted notifications in that order. The done flag stays set, which lets isDone tell end of
     * stream apart from an ordinary stop.
     */
    public synchronized void done(){
        if(isPlaying()) {
            setState(VideoState.DONE);
            done = true;
            setState(VideoState.STOPPING);
        } else
            AxisLog.w(TAG, "Invalid state transfer: done() on " + videoState);
    }

    public synchronized boolean isPlaying() {
        return getState() == VideoState.PLAYING;
    }

    public synchronized boolean isStopping() {
        return getState() == VideoState.STOPPING;
    }

    public synchronized boolean isStopped() {
        return getState() == VideoState.STOPPED;
    }

    public synchronized boolean isStarting() {
        return getState() == VideoState.STARTING;
    }

    public synchronized boolean isPaused() {
        return getState() == VideoState.PAUSED;
    }

    /**
     * Sets the new timestamp for the rendered frame.
     *
     * @param timestampInMicros The timestamp of the last rendered frame in microseconds.
     */
    public synchronized void notifyNewTimestampInMicroseconds(final long timestampInMicros) {
        masterTimestampInMicros = timestampInMicros;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (firstTimestamp) {
                    firstTimestamp = false;
                    startTimeInMicros = timestampInMicros;
                } else {
                    playOffsetInMicros = timestampInMicros - startTimeInMicros;
                }
                AxisLog.v(TAG, "playOffsetInSec=" + (playOffsetInMicros / (1000f * 1000f)));
                for (OnTimeChangedListener listener : timeListeners) {
                    listener.onTimeChanged(timestampInMicros);
                }
            }
        });
    }

    public long getMasterTimestampInMicros() {
        return masterTimestampInMicros;
    }


    /**
     * Listeners.
     */
    public synchronized void addOnStateChangedListener(OnStateChangedListener listener) {
        stateListeners.add(listener);
    }

    public synchronized void removeOnStateChangedListener(OnStateChangedListener listener) {
        stateListeners.remove(listener);
    }

    public synchronized void addOnTimeChangedListener(OnTimeChangedListener listener) {
        timeListeners.add(listener);
    }

    public synchronized void clearListeners() {
        AxisLog.d(TAG, "Clearing listeners. Id: " + this.id );
        stateListeners.clear();
        timeListeners.clear();
    }

    public String getId() {
        return id;
    }

    /**
     * Not synchronized; every call posts another onRenderingStarted to the listeners.
     */
    public void renderingStarted() {
        renderingStarted = true;
        sendRenderingStarted();
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public boolean isRenderingStarted() {
        return renderingStarted;
    }

    /**
     * Keeps the last five digits of the current epoch milliseconds, e.g. a time ending in 98765
     * gives "98765"; ids repeat every 100,000 ms.
     */
    private String generateIdThatIsSomewhatUnique(){
        String timeMillis = String.valueOf(System.currentTimeMillis());
        return timeMillis.substring(timeMillis.length() - 5);
    }

    /**
     * A stored acknowledgement from an unregistered client is ignored here, and a client
     * registered twice is satisfied by one acknowledgement.
     */
    private synchronized boolean isStateAcknowledgedByAll(){
        for(ThreadClient client : registeredClients){
            if(acknowledgedState.get(client) == null){
                return false;
            }
        }
        return true;
    }

    private synchronized void clearAcknowledge(){
        acknowledgedState.clear();
    }

    /**
     * The state is captured at call time, so each listener sees the state as it was at this change
     * even if another change happens before the task runs.
     */
    private synchronized void sendState(final VideoState state) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (OnStateChangedListener listener : stateListeners) {
                    listener.onStateChanged(state);
                }
            }
        });
    }

    private synchronized void sendError(final Error error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (OnStateChangedListener listener : stateListeners) {
                    AxisLog.d(TAG, "videoController: id" + id + " sending error.");
                    listener.onError(error);
                }
            }
        });
    }

    private synchronized void sendRenderingStarted() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (OnStateChangedListener listener : stateListeners) {
                    listener.onRenderingStarted();
                }
            }
        });
    }

    /**
     * Acknowledgements are cleared before notifying so that those given for the previous state
     * cannot complete the new one.
     */
    private synchronized void setState(VideoState state){
        AxisLog.d(TAG, "videoController: id=" +id + " oldVideoState=" + videoState + ", newVideoStart=" + state);
        videoState = state;
        clearAcknowledge();
        sendState(state);
    }

    /**
     * On the main thread the task runs inline, while the caller still holds this controller's
     * lock; from any other thread it is posted to the main looper and runs later, without the
     * lock.
     */
    private synchronized void runOnMain(Runnable runnable){
        Thread mainThread = Looper.getMainLooper().getThread();
        if (mainThread == Thread.currentThread()){
            runnable.run();
        }else{
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

}
