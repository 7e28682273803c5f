/*
 * Publishes a JSON snapshot of a VideoController's playback state as a VideoView's content
 * description, but only when a flag file exists in external storage at first use. The singleton
 * checks for that file once, in its constructor, and turns on verbose logging if it finds it.
 * updateViewTag reuses the view's tag as a JSONObject, fills it with state, rendering flag, play
 * offset, credential-masked URL and protocol, and writes the description only when the view or the
 * text has changed since the last write.
 */
package com.dortedex.lib.streaming.internal;

import android.os.Environment;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.streaming.StreamRequest;
import com.dortedex.lib.streaming.StreamingHelper;
import com.dortedex.lib.streaming.ui.SurfaceProvider;
import com.dortedex.lib.streaming.ui.VideoView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class TestDebugSupport {
    /**
     * Set only by the constructor, so the flag file is checked once per process; when false,
     * updateViewTag returns at once.
     */
    private boolean activate;
    private static TestDebugSupport instance;
    /**
     * Together with lastVideoView, remembers the last description written, so repeated identical
     * snapshots for the same view skip setContentDescription and the log line.
     */
    private String lastJsonTag = "";
    private VideoView lastVideoView;

    private static final int STREAMING_MANAGER_KEY = 3452;

    private TestDebugSupport() {
        File externalStorage = Environment.getExternalStorageDirectory();
        File flag = new File(externalStorage, "axis-enable-appium-test");
        if (flag.exists()) {
            activate = true;
            AxisLog.enable();
            AxisLog.v("TestDebugSupport is enabled");
        }
    }

    public static TestDebugSupport getInstance() {
        if (instance == null) {
            instance = new TestDebugSupport();
        }

        return instance;
    }

    public boolean isActivated() {
        return activate;
    }

    /**
     * Works only on VideoView instances; other SurfaceProvider types, or a null stateManager,
     * leave the view untouched.
     */
    public void updateViewTag(SurfaceProvider view,  VideoController stateManager, StreamRequest desc) {
        if (!activate) {
            return;
        }

        if (!(view instanceof VideoView)) {
            return;
        }

        VideoView videoView = (VideoView)view;

        // The view's tagLock serializes reads and writes of the shared JSON tag and of the
        // last-written fields.
        synchronized (videoView.tagLock) {
            AxisLog.v("updateViewTag for StreamingManager");
            if (stateManager == null) {
                return;
            }

            Object tag = videoView.getTag();
            if (tag == null) {
                videoView.setTag(new JSONObject());
            }
            // An existing tag on the view must already be a JSONObject for this cast; a null tag
            // was replaced just above.
            JSONObject jsonTag = (JSONObject)videoView.getTag();
            try {
                jsonTag.put("videoViewState", stateManager.getState().name());
                jsonTag.put("isRenderingStarted", stateManager.isRenderingStarted());
                // Microseconds are divided by 1,000,000 and truncated, e.g. 2,750,000 µs gives
                // 2.75 and is stored as 2.
                jsonTag.put("videoViewPlayOffsetInSecond", (int)(stateManager.getPlayOffsetInMicros() / (1000f * 1000f)));
                jsonTag.put("rtspUrl", StreamingHelper.hideCredentials(desc.getUrl()));
                jsonTag.put("protocol", desc.getStreamingMethod().toString());
                String tag1 = jsonTag.toString();
                if (lastVideoView != videoView || !lastJsonTag.equals(tag1)) {
                    videoView.setContentDescription(jsonTag.toString());
                    lastVideoView = videoView;
                    lastJsonTag = tag1;
                    AxisLog.v("set libstreaming view content description " + lastJsonTag);
                }
            } catch (JSONException e) {
                AxisLog.w("JSONException");
            }

        }


    }

}
