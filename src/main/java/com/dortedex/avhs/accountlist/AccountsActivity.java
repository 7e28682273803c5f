/*
 * Hosts the saved accounts list. The view model owns the list adapter and emits two kinds of
 * events. Navigation goes to the base activity's observer. An account whose menu was requested is
 * handled here by showing the bottom menu, whose remove action goes back to the view model. The
 * view model is kept in a field because the back key and the menu callback both need it after
 * onCreate.
 */
package com.dortedex.avhs.accountlist;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dortedex.avhs.BaseActivity;
import com.dortedex.avhs.R;
import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.data.Account;
import com.dortedex.avhs.databinding.ActivityAccountsBinding;

/**
 * Lists the saved accounts: a tap logs in with one, its menu removes it, and the button adds one.
 */
public class AccountsActivity extends BaseActivity {

    private AccountsViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAccountsBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_accounts);
        // ViewModelProvider returns the same instance after a rotation, so a running login and its
        // state survive a configuration change.
        viewModel = new ViewModelProvider(this).get(AccountsViewModel.class);
        binding.setViewModel(viewModel);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(viewModel.getListViewAdapter());

        viewModel.getNavigationData().observe(this, navigationObserver);
        viewModel.getBottomMenuData().observe(this, new Observer<Account>() {
            @Override
            public void onChanged(final Account account) {
                // The account travels in the callback, so the menu removes the row it was opened
                // from.
                AccountsBottomMenuFragment.show(getSupportFragmentManager(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removal is left to the view model, which owns the list and its adapter.
                        viewModel.removeAccount(account);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first stops a running login; only then does it leave the screen.
        if (viewModel.isPerformingTasks()) {
            viewModel.cancelAllTasks();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected AnalyticsAPI.ScreenName getAnalyticsScreenName() {
        return AnalyticsAPI.ScreenName.ACCOUNTS;
    }
}
