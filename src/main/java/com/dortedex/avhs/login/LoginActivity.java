/*
 * Shows the login form bound to a LoginViewModel built from the intent's two extras, then reacts
 * to the view model's dialog and navigation events. ViewModelProvider keeps the view model across
 * configuration changes, so a running login survives a rotation and is only cancelled when the
 * activity is finishing.
 */
package com.dortedex.avhs.login;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.dortedex.avhs.BaseActivity;
import com.dortedex.avhs.R;
import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.data.Account;
import com.dortedex.avhs.databinding.ActivityLoginBinding;

/**
 * Login screen. With extra_add_account it adds an account; with extra_pending_account it is
 * filled in with a saved account whose login failed.
 */
public class LoginActivity extends BaseActivity {
    public static final String EXTRA_ADD_ACCOUNT = "extra_add_account";
    public static final String EXTRA_PENDING_ACCOUNT = "extra_pending_account";

    private LoginViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean addAccount = getIntent().getBooleanExtra(EXTRA_ADD_ACCOUNT, false);
        // Null when the extra is absent, as for a plain login.
        Account pendingAccount = (Account) getIntent().getSerializableExtra(EXTRA_PENDING_ACCOUNT);

        ActivityLoginBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        // The factory's arguments matter only when the view model is first created; on recreation
        // the existing instance is returned.
        viewModel = new ViewModelProvider(this, LoginViewModel.getFactory(addAccount, pendingAccount))
                .get(LoginViewModel.class);
        binding.setViewModel(viewModel);

        // Passing this activity as owner stops delivery once it is destroyed.
        viewModel.getDialogLiveData().observe(this, dialogObserver);
        viewModel.getNavigationData().observe(this, navigationObserver);
    }

    @Override
    protected void onDestroy() {
        // A login still running when the screen is left for good is cancelled.
        if (isFinishing()) {
            viewModel.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected AnalyticsAPI.ScreenName getAnalyticsScreenName() {
        return AnalyticsAPI.ScreenName.LOGIN;
    }
}
