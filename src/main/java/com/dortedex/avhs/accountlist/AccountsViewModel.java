/*
 * Backs the account list screen: it loads the saved accounts into the adapter, logs in when a row
 * is tapped, and turns login results into navigation. A tap on a row's menu publishes that account
 * to bottomMenuData. A tap on a row remembers the account as pending and starts an asynchronous
 * login through the LoginHelper shared with every row. Each helper update is mapped to a route,
 * and then notifyChange refreshes the progress wheel and the add button. Removing the last account
 * leads to the add-account route in a new task.
 */
package com.dortedex.avhs.accountlist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.lifecycle.MutableLiveData;

import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.analytics.LoginMode;
import com.dortedex.avhs.data.Account;
import com.dortedex.avhs.login.LoginHelper;
import com.dortedex.avhs.navigation.GuardianViewModel;
import com.dortedex.avhs.navigation.NavigationHelper;
import com.dortedex.avhs.navigation.SingleLiveEvent;
import com.dortedex.avhs.storage.AccountsPrefsHelper;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AccountsViewModel extends GuardianViewModel {
    private final LoginHelper loginHelper;
    private final SingleLiveEvent<Account> bottomMenuData = new SingleLiveEvent<>();
    private final OnMenuClickListener menuClickListener = new OnMenuClickListener() {
        @Override
        public void onMenuClicked(Account account) {
            bottomMenuData.setValue(account);
        }
    };
    private final OnAccountClickListener accountClickListener = new OnAccountClickListener() {
        @Override
        public void onAccountClicked(Account account) {
            // Stored so that a failed login can pass this account on to the login screen.
            pendingAccount = account;
            AnalyticsAPI.INSTANCE.startMeasuring("login");
            loginHelper.performLoginProcedureAsync(account.getProviderAddress(),
                    account.getUsername(), account.getPassword());
        }
    };
    private final AccountListRecyclerViewAdapter listViewAdapter;

    private Account pendingAccount;

    public AccountsViewModel() {
        // Created before the adapter, because the adapter hands it to each row view model, and
        // each of them subscribes to it.
        loginHelper = new LoginHelper();

        List<Account> accounts = AccountsPrefsHelper.getInstance().getAccounts();
        listViewAdapter = new AccountListRecyclerViewAdapter(accounts,
                loginHelper, menuClickListener, accountClickListener);

        loginHelper.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object eventObject) {
                // The update argument is cast straight to HelperEvent; any other object would
                // throw ClassCastException here.
                LoginHelper.HelperEvent event = (LoginHelper.HelperEvent) eventObject;
                handleHelperEvent(event);

                notifyChange();
            }
        });
    }

    @Bindable
    public int getAccountListVisibility() {
        return getVisibility(hasAccounts());
    }

    @Bindable
    public int getProgressWheelVisibility() {
        return getVisibility(loginHelper.isPerformingRequest());
    }

    @Bindable
    public boolean isAddAccountsButtonClickable() {
        return !loginHelper.isPerformingRequest();
    }

    public void onAddAccountClicked(View view) {
        navigationData.setValue(NavigationHelper.ROUTE_ADD_ACCOUNT);
    }

    boolean isPerformingTasks() {
        return loginHelper.isPerformingRequest();
    }

    AccountListRecyclerViewAdapter getListViewAdapter() {
        return listViewAdapter;
    }

    void cancelAllTasks() {
        loginHelper.cancel();
    }

    MutableLiveData<Account> getBottomMenuData() {
        return bottomMenuData;
    }

    /**
     * The adapter is reloaded from prefs after the removal, so the list shows what is stored. For
     * example, removing the only account leaves zero rows, so hasAccounts is false and navigation
     * goes to ROUTE_ADD_ACCOUNT_NEW_TASK.
     */
    void removeAccount(@NonNull Account account) {
        AccountsPrefsHelper prefs = AccountsPrefsHelper.getInstance();
        prefs.removeAccount(account);

        listViewAdapter.updateAccounts(prefs.getAccounts());

        if (!hasAccounts()) {
            navigationData.setValue(NavigationHelper.ROUTE_ADD_ACCOUNT_NEW_TASK);
        }

        AnalyticsAPI.INSTANCE.logRemoveAccount();
        notifyChange();
    }

    /**
     * Counts adapter rows, which match the accounts last passed to updateAccounts.
     */
    private boolean hasAccounts() {
        return listViewAdapter.getItemCount() > 0;
    }

    /**
     * In-progress and cancelled events set no route, and success navigates to the route built from
     * the login bundle. Every other event is logged as a failure and opens the login screen with
     * the pending account under extra_pending_account.
     */
    private void handleHelperEvent(LoginHelper.HelperEvent event) {
        switch (event) {
            case PERFORMING_LOGIN_PROCEDURE:
            case CANCELLED:
                // Do nothing.
                break;
            case LOGIN_PROCEDURE_SUCCESSFUL:
                AnalyticsAPI.INSTANCE.logLoginSuccess(LoginMode.ACCOUNT_LIST);
                navigationData.setValue(NavigationHelper.getRouteFromLoginBundle());
                break;
            default:
                AnalyticsAPI.INSTANCE.logLoginFailed(LoginMode.ACCOUNT_LIST, event);
                navigationData.setValue(NavigationHelper.ROUTE_LOGIN.newBuilder()
                        .addSerializableExtra("extra_pending_account", pendingAccount)
                        .build());
                break;
        }
    }

    private int getVisibility(boolean value) {
        return value ? View.VISIBLE : View.GONE;
    }

    interface OnMenuClickListener {
        void onMenuClicked(Account account);
    }

    interface OnAccountClickListener {
        void onAccountClicked(Account account);
    }
}
