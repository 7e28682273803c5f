/*
 * Shows the cameras of the selected site, grouped by alarm zone. onCreate first checks that the
 * site can still be found, and only then creates the view model. The view model's constructor
 * looks the site up again and depends on finding it. Streams follow the activity's visibility:
 * they start in onResume and stop in onPause.
 */
package com.dortedex.avhs.cameraoverview;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dortedex.avhs.BaseActivity;
import com.dortedex.avhs.R;
import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.databinding.ActivityCameraOverviewBinding;
import com.dortedex.avhs.navigation.NavigationHelper;
import com.dortedex.avhs.repositories.SiteRepository;
import com.dortedex.avhs.storage.SessionPrefsHelper;

public class CameraOverviewActivity extends BaseActivity {

    private CameraOverviewViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the selected site, as after the process was restarted, the app starts over.
        if (SiteRepository.findSite(SessionPrefsHelper.getInstance().getSelectedSiteId()) == null) {
            NavigationHelper.startActivity(this, NavigationHelper.ROUTE_RESTART_NEW_TASK);
            finish();
            return;
        }

        ActivityCameraOverviewBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_camera_overview);
        viewModel = ViewModelProviders.of(this).get(CameraOverviewViewModel.class);
        viewModel.getNavigationData().observe(this, navigationObserver);
        viewModel.getDialogLiveData().observe(this, dialogObserver);
        binding.setViewModel(viewModel);
        // The title comes from the view model's site, which the check above ensured exists.
        setTitle(viewModel.getSiteName());
        binding.cameraOverviewListView.setLayoutManager(new LinearLayoutManager(this));
        binding.cameraOverviewListView.setAdapter(viewModel.getAlarmZoneAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // viewModel stays null when onCreate returned early for a missing site, so the stream
        // calls are skipped then.
        if (viewModel != null) {
            viewModel.updateStreams(true);
        }
    }

    @Override
    protected void onPause() {
        if (viewModel != null) {
            viewModel.updateStreams(false);
        }
        super.onPause();
    }

    @Override
    protected AnalyticsAPI.ScreenName getAnalyticsScreenName() {
        return AnalyticsAPI.ScreenName.CAMERA_OVERVIEW;
    }
}
