/*
 * Screen that runs an export of recorded clips from one video source between two times, bound to
 * ExportClipsViewModel through data binding. startNoTransition packs the source and both times
 * into the intent, and onCreate reads them back to build the view model through its factory.
 * onCreate also subscribes to the view model's client, so that a NOT_AUTHENTICATED event calls
 * showNotAuthenticatedDialog. Leaving through finish cancels the export actively, onStop cancels
 * it only when the window lacks focus, and onDestroy unsubscribes.
 */
package com.dortedex.avhs.video.export;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.dortedex.avhs.BaseActivity;
import com.dortedex.avhs.R;
import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.avhs.databinding.ActivityExportClipBinding;

import java.util.Observable;
import java.util.Observer;

/**
 * Screen for exporting recorded clips.
 */

public class ExportClipsActivity extends BaseActivity {

    private static final String START_TIME_KEY = "START_TIME_KEY";
    private static final String STOP_TIME_KEY = "STOP_TIME_KEY";
    private ExportClipsViewModel viewModel;
    /**
     * Receives ClipsClientEvent values from the client; all events other than NOT_AUTHENTICATED
     * are ignored here.
     */
    private final Observer clientObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (arg == ExportClipsClient.ClipsClientEvent.NOT_AUTHENTICATED) {
                showNotAuthenticatedDialog();
            }
        }
    };

    public static void startNoTransition(Activity activity, long startTime, long stopTime, VideoSource videoSource) {
        Intent intent = new Intent(activity, ExportClipsActivity.class);
        intent.putExtra("video_source", videoSource);
        intent.putExtra(START_TIME_KEY, startTime);
        intent.putExtra(STOP_TIME_KEY, stopTime);
        activity.startActivity(intent);
        // Zero for both animations opens the screen with no transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Called when the button in the view is clicked
     *
     * @param v view
     */
    public void onButtonClicked(View v) {
        // Closing goes through finish, so a click also cancels any running export.
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only cancel here when the window has lost focus, e.g. when the app is paused.
        if (!hasWindowFocus())
            viewModel.cancelExport();
    }

    @Override
    public void finish() {
        // The export is cancelled before the activity finishes, and then a fade-out plays in place
        // of the default exit.
        viewModel.activelyCancelExport();
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_full_screen_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent == null)
            return;

        VideoSource videoSource = (VideoSource) intent.getSerializableExtra("video_source");
        // Missing time extras default to 0.
        long startTime = intent.getLongExtra(START_TIME_KEY, 0L);
        long stopTime = intent.getLongExtra(STOP_TIME_KEY, 0L);
        ActivityExportClipBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_export_clip);
        // The factory's arguments take effect only when no view model exists yet for this
        // activity; after re-creation, the existing view model is returned.
        viewModel = ViewModelProviders.of(this, ExportClipsViewModel.getFactory(videoSource, startTime, stopTime)).get(ExportClipsViewModel.class);
        binding.setViewModel(viewModel);
        // Each onCreate adds the observer, and onDestroy removes it again.
        viewModel.getClient().addObserver(clientObserver);
    }

    @Override
    protected AnalyticsAPI.ScreenName getAnalyticsScreenName() {
        return AnalyticsAPI.ScreenName.EXPORTING_CLIPS;
    }

    @Override
    protected void onDestroy() {
        viewModel.getClient().deleteObserver(clientObserver);
        super.onDestroy();
    }
}
