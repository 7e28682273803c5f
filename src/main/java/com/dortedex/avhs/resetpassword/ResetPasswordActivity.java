/*
 * Reads the address and username extras, replaces missing ones with empty strings and passes them
 * to the view model through its factory. It then binds the layout and observes the view model's
 * dialog and navigation LiveData for as long as this activity lives. The running reset is
 * cancelled only when the activity finishes.
 */
package com.dortedex.avhs.resetpassword;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.dortedex.avhs.BaseActivity;
import com.dortedex.avhs.R;
import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.databinding.ActivityResetPasswordBinding;

/**
 * Reset password screen. The provider address and username typed on the login screen come as
 * extras; without them the view model falls back to the stored provider address.
 */
public class ResetPasswordActivity extends BaseActivity {
    public static final String EXTRA_PROVIDER_ADDRESS = "extra_provider_address";
    public static final String EXTRA_USERNAME = "extra_username";

    private ResetPasswordViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String providerAddress = getIntent().getStringExtra(EXTRA_PROVIDER_ADDRESS);
        String username = getIntent().getStringExtra(EXTRA_USERNAME);

        ActivityResetPasswordBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_reset_password);
        // The provider returns an existing instance after a rotation, so the factory arguments
        // only count on first creation.
        viewModel = new ViewModelProvider(this, ResetPasswordViewModel.getFactory(
                providerAddress == null ? "" : providerAddress, username == null ? "" : username))
                .get(ResetPasswordViewModel.class);
        binding.setViewModel(viewModel);

        viewModel.getDialogLiveData().observe(this, dialogObserver);
        viewModel.getNavigationData().observe(this, navigationObserver);
    }

    @Override
    protected void onDestroy() {
        // A reset still running when the screen is left for good is cancelled.
        if (isFinishing()) {
            viewModel.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected AnalyticsAPI.ScreenName getAnalyticsScreenName() {
        return AnalyticsAPI.ScreenName.RESET_PASSWORD;
    }
}
