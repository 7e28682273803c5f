/*
 * Exposes zoom state to UI test tooling. A lazily created singleton turns itself on only if a
 * marker file exists at the root of external storage. updateViewTag then writes the handler's
 * scale factors and media size into a JSONObject kept as the VideoView's tag and copies its text
 * into the content description. While the singleton is off, every call returns at once.
 */
package com.dortedex.lib.streaming.ui;

import android.os.Environment;
import android.view.View;

import com.dortedex.lib.log.AxisLog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class TestDebugSupport {

	private static TestDebugSupport instance;
	private final static int VIDEO_VIEW_KEY = 4783;
	private View lastVideoView;
	private String lastJsonTag;
	private boolean activate;

	/**
	 * The check runs once, when getInstance first creates the instance, so a marker file created
	 * later has no effect on the existing instance.
	 */
	private TestDebugSupport() {
		File rootDir = Environment.getExternalStorageDirectory();
		File checkFile = new File(rootDir, "axis-enable-appium-test");
		if (checkFile.exists()) {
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

	public void updateViewTag(VideoView videoView, ScaleAndTranslationHandler scaleAndTranslationHandler) {
		if (!activate) {
			return;
		}
		// Locks the view's tagLock so creating and updating the tag do not interleave with other
		// code holding that lock.
		synchronized (videoView.tagLock) {
			AxisLog.v("updateViewTag for VideoView");
			if (videoView.getTag() == null) {
				videoView.setTag(new JSONObject());
			}
			JSONObject json = (JSONObject) videoView.getTag();
			try {
				// A null handler writes zeros for all four values.
				if (scaleAndTranslationHandler == null) {
					json.put("scaleFactor", 0);
					json.put("minScaleFactor", 0);
					json.put("mediaWidth", 0);
					json.put("mediaHeight", 0);
				} else {
					json.put("scaleFactor", scaleAndTranslationHandler.getScaleFactor());
					json.put("minScaleFactor", scaleAndTranslationHandler.getMinScaleFactor());
					json.put("mediaWidth", scaleAndTranslationHandler.getMediaWidth());
					json.put("mediaHeight", scaleAndTranslationHandler.getMediaHeight());
				}
				String jsonString = json.toString();
				// The content description is rewritten only when the view differs from the last
				// one or the JSON text changed; the view check comes first, so lastJsonTag is only
				// read once it has been set for that view.
				if (lastVideoView != videoView || !lastJsonTag.equals(jsonString)) {
					videoView.setContentDescription(jsonString);
					lastJsonTag = jsonString;
					lastVideoView = videoView;
					AxisLog.v("set libstreaming UI view content description " + lastJsonTag);
				}
			} catch (JSONException e) {
				AxisLog.w("JSONException");
			}
		}
	}
}
