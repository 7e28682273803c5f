/*
 * Bindable model for one row of the account list. It exposes the account's username, the provider
 * label, a manual-login hint and the row's click state. It subscribes to the LoginHelper it is
 * given and calls notifyChange on every update, so every binding re-reads its value. While a
 * request runs, the row cannot be clicked and is drawn at half opacity. Clicks on the row and on
 * its menu are passed, with the account, to listeners supplied by AccountsViewModel.
 */
package com.dortedex.avhs.accountlist;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.dortedex.avhs.Theme;
import com.dortedex.avhs.data.Account;
import com.dortedex.avhs.login.LoginHelper;

import java.util.Observable;
import java.util.Observer;

public class AccountListItemViewModel extends BaseObservable {
    private final AccountsViewModel.OnMenuClickListener menuClickListener;
    private final AccountsViewModel.OnAccountClickListener accountClickListener;
    private final Account account;
    private final LoginHelper loginHelper;

    AccountListItemViewModel(Account account, LoginHelper loginHelper,
                             AccountsViewModel.OnMenuClickListener menuClickListener,
                             AccountsViewModel.OnAccountClickListener accountClickListener) {
        this.menuClickListener = menuClickListener;
        this.accountClickListener = accountClickListener;
        this.account = account;
        this.loginHelper = loginHelper;

        // Any helper update, whatever its event, refreshes every binding of this row.
        loginHelper.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                notifyChange();
            }
        });
    }

    @Bindable
    public String getUsername() {
        return account.getUsername();
    }

    @Bindable
    public String getProviderAddress() {
        // When the theme hides providers, every row shows the app name in place of the provider
        // address.
        return Theme.shouldHideProvider() ? Theme.getAppName() : account.getProviderAddress();
    }

    @Bindable
    public boolean isClickable() {
        return !loginHelper.isPerformingRequest();
    }

    @Bindable
    public float getAlpha() {
        return isClickable() ? 1f : .5f;
    }

    @Bindable
    public int getManualLoginLabelVisibility() {
        // The label is shown only when hasAllData is false, that is, when the row cannot show a
        // complete account.
        return account.hasAllData() ? View.GONE : View.VISIBLE;
    }

    public void onClick(View view) {
        accountClickListener.onAccountClicked(account);
    }

    public void onClickMenu(View view) {
        menuClickListener.onMenuClicked(account);
    }

    Account getAccount() {
        return account;
    }
}
