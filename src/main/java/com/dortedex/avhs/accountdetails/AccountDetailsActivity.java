/*
 * Builds the account details screen. It inflates the bound layout, gets the view model that
 * outlives configuration changes, and gives the view model's adapter to the list. Navigation and
 * dialog events go to the base activity's shared observers. The share-log event is handled here by
 * starting the intent it carries.
 */
package com.dortedex.avhs.accountdetails;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dortedex.avhs.BaseActivity;
import com.dortedex.avhs.R;
import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.databinding.ActivityAccountDetailsBinding;

/**
 * Shows the logged-in account and lets the user report a problem, open the privacy settings or
 * log out.
 */
public class AccountDetailsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAccountDetailsBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_account_details);
        AccountDetailsViewModel viewModel = new ViewModelProvider(this).get(AccountDetailsViewModel.class);
        binding.setViewModel(viewModel);
        // A RecyclerView lays out no rows until it has a layout manager, so this comes before the
        // adapter.
        binding.accountDetailsList.setLayoutManager(new LinearLayoutManager(this));
        binding.accountDetailsList.setAdapter(viewModel.getListAdapter());

        // With the activity as owner, delivery stops once it is destroyed, and a recreated
        // activity observes the same view model again.
        viewModel.getNavigationData().observe(this, navigationObserver);
        viewModel.getDialogLiveData().observe(this, dialogObserver);
        viewModel.getShareLogData().observe(this, new Observer<Intent>() {
            @Override
            public void onChanged(Intent shareLogIntent) {
                // The intent is started as received; the view model emits it only after the logs
                // were packed successfully.
                startActivity(shareLogIntent);
            }
        });
    }

    @Override
    protected AnalyticsAPI.ScreenName getAnalyticsScreenName() {
        return AnalyticsAPI.ScreenName.ACCOUNT_DETAILS;
    }
}
