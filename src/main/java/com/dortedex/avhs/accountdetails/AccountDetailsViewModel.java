/*
 * Backs the account details screen. The constructor builds an adapter over all list items and
 * gives it one click listener, which routes each choice. Privacy navigates directly. Report
 * problem may show a confirm dialog before packing the logs. Log out sets loggingOut, refreshes
 * every binding and leaves navigation to the logout callback. Screen changes leave through the
 * inherited navigation and dialog live data, and the share intent leaves through its own event.
 */
package com.dortedex.avhs.accountdetails;

import android.content.Intent;
import android.view.View;

import androidx.databinding.Bindable;
import androidx.lifecycle.LiveData;

import com.dortedex.avhs.GuardianApplication;
import com.dortedex.avhs.R;
import com.dortedex.avhs.Theme;
import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.dialogs.DialogManager;
import com.dortedex.avhs.helpers.SettingsPrefsHelper;
import com.dortedex.avhs.login.LogoutHelper;
import com.dortedex.avhs.navigation.GuardianViewModel;
import com.dortedex.avhs.navigation.NavigationHelper;
import com.dortedex.avhs.navigation.SingleLiveEvent;
import com.dortedex.avhs.storage.AccountsPrefsHelper;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.lib.log.AxisLog;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Account details of the logged-in account: its user and provider, and a list that reports a
 * problem, opens the privacy settings or logs out. While logging out the list is dimmed and
 * disabled behind a progress bar.
 */
public class AccountDetailsViewModel extends GuardianViewModel {

    /**
     * Carries each finished log share to the activity, and is set only on success.
     */
    private final SingleLiveEvent<Intent> shareLogData = new SingleLiveEvent<>();
    private final AccountDetailsListRecyclerViewAdapter listAdapter;

    /**
     * Set when logout starts and never cleared here. The alpha, progress bar and list-enabled
     * getters all derive from it, for example 0.5 alpha while true and 1 otherwise.
     */
    private boolean loggingOut;

    private final AccountDetailsListRecyclerViewAdapter.OnItemClickListener onItemClickListener =
            new AccountDetailsListRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClicked(AccountDetailsListRecyclerViewAdapter.Item item) {
                    // The adapter forwards every tap whatever the bound enabled state, so this
                    // check is what stops a second action once logout has begun.
                    if (!isListEnabled()) {
                        return;
                    }
                    switch (item) {
                        case REPORT_PROBLEM:
                            reportProblem();
                            break;
                        case PRIVACY:
                            navigationData.setValue(NavigationHelper.ROUTE_PRIVACY);
                            break;
                        case LOG_OUT:
                            logOut();
                            break;
                    }
                }
            };

    public AccountDetailsViewModel() {
        // Arrays.asList keeps the enum declaration order, so the rows read report problem,
        // privacy, log out.
        listAdapter = new AccountDetailsListRecyclerViewAdapter(
                Arrays.asList(AccountDetailsListRecyclerViewAdapter.Item.values()), onItemClickListener);
    }

    @Bindable
    public String getUserName() {
        return SessionPrefsHelper.getInstance().getUsername();
    }

    @Bindable
    public String getProviderAddress() {
        // When the theme hides the provider, the app name is shown in its place and the provider
        // address is not read.
        return Theme.shouldHideProvider() ? Theme.getAppName() : SessionPrefsHelper.getInstance().getProviderAddress();
    }

    @Bindable
    public float getAlpha() {
        return loggingOut ? .5f : 1f;
    }

    @Bindable
    public int getProgressBarVisibility() {
        return loggingOut ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public boolean isListEnabled() {
        return !loggingOut;
    }

    AccountDetailsListRecyclerViewAdapter getListAdapter() {
        return listAdapter;
    }

    /**
     * The chooser intent with the zipped logs, for the activity to start.
     */
    LiveData<Intent> getShareLogData() {
        return shareLogData;
    }

    private void logOut() {
        // The flag is set and all bindings are refreshed before logout begins, so the list is
        // dimmed and ignores taps for the whole wait.
        loggingOut = true;
        notifyChange();
        AnalyticsAPI.INSTANCE.logLogOut();
        LogoutHelper.logout(true, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The logged-out account stays saved without its password, so normally the account
                // list opens; with no account left, adding one.
                navigationData.postValue(AccountsPrefsHelper.getInstance().getAccounts().isEmpty() ?
                        NavigationHelper.ROUTE_ADD_ACCOUNT_NEW_TASK : NavigationHelper.ROUTE_ACCOUNTS_NEW_TASK);
                // postValue may be called from any thread, so the thread the logout callback runs
                // on does not matter.
                return Unit.INSTANCE;
            }
        });
    }

    private void reportProblem() {
        AnalyticsAPI.INSTANCE.logReportProblem();
        // Once the user has ticked the checkbox, this preference is false and the logs are shared
        // straight away.
        if (!SettingsPrefsHelper.Companion.getInstance().getShouldShowReportProblemDialog()) {
            shareLog();
            return;
        }
        // The dialog tells what is shared; its checkbox stops it from showing next time.
        dialogLiveData.setValue(new DialogManager.OkCheckboxDialogData(
                R.string.account_details_report_problem,
                R.string.account_details_report_problem_message,
                null,
                R.string.account_details_report_problem_do_not_show_again,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        shareLog();
                        return Unit.INSTANCE;
                    }
                },
                new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean checked) {
                        // The preference is stored inverted: a ticked "do not show again" (checked
                        // true) stores false, so reportProblem skips the dialog next time.
                        SettingsPrefsHelper.Companion.getInstance().setShouldShowReportProblemDialog(!checked);
                        return Unit.INSTANCE;
                    }
                }));
    }

    private void shareLog() {
        // Both callbacks use setValue, which LiveData allows only on the main thread, so the log
        // helper has to report back on it.
        AxisLog.shareLog(GuardianApplication.getContext(), new AxisLog.OnShareLogCallback() {
            @Override
            public void onSuccess(Intent shareLogIntent) {
                shareLogData.setValue(shareLogIntent);
            }

            @Override
            public void onFailure() {
                // A failure shows a plain OK dialog without a title, and no share event is
                // emitted.
                dialogLiveData.setValue(new DialogManager.OKDialogData(null, R.string.account_details_report_problem_failed));
            }
        });
    }
}
