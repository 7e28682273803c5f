/*
 * Backs the reset-password screen through data binding. It holds the provider address, username
 * and email entered by the user, forwards the button click to ResetPasswordHelper, and turns the
 * helper's events into dialogs, analytics calls and a closing navigation. The bindable getters for
 * button text, progress bar, field enabling and button enabling all depend on whether the helper's
 * latest event is RESETTING_PASSWORD, so every helper event ends in notifyChange to refresh them.
 * Instances come from getFactory, which passes the initial provider address and username into the
 * constructor.
 */
package com.dortedex.avhs.resetpassword;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.databinding.Bindable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dortedex.avhs.GuardianApplication;
import com.dortedex.avhs.R;
import com.dortedex.avhs.Theme;
import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.dialogs.DialogManager;
import com.dortedex.avhs.navigation.GuardianViewModel;
import com.dortedex.avhs.navigation.NavigationHelper;
import com.dortedex.avhs.storage.SessionPrefsHelper;

import java.util.Observable;
import java.util.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ResetPasswordViewModel extends GuardianViewModel {
    private String username;
    private String providerAddress;
    /**
     * Email starts empty, so the button stays disabled until one is typed; provider and username
     * are set by initInputData.
     */
    private String email = "";

    private final ResetPasswordHelper resetPasswordHelper;

    @Bindable
    public String getResetPasswordButtonText() {
        // The text is blanked while a reset runs, leaving the button to the progress bar.
        return resetPasswordHelper.isResettingPassword() ? "" :
                GuardianApplication.getContext().getResources().getString(R.string.reset_password_button_text);
    }

    @Bindable
    public int getProgressBarVisibility() {
        return resetPasswordHelper.isResettingPassword() ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public boolean isInputFieldsEnabled() {
        return !resetPasswordHelper.isResettingPassword();
    }

    @Bindable
    public boolean isResetPasswordButtonEnabled() {
        // Example: with provider and username prefilled but email "", this is false; after "a@b"
        // is typed it is true, unless a reset is running.
        return !resetPasswordHelper.isResettingPassword() &&
                !TextUtils.isEmpty(providerAddress) &&
                !TextUtils.isEmpty(username) &&
                !TextUtils.isEmpty(email);
    }

    @Bindable
    public int getProviderVisibility() {
        return Theme.shouldHideProvider() ? View.GONE : View.VISIBLE;
    }

    public void onResetPasswordButtonClicked(View view) {
        // No checks happen here; invalid input comes back from the helper as an error event and
        // ends in a dialog.
        resetPasswordHelper.resetPassword(providerAddress, username, email);
    }

    @Bindable
    public String getUsername() {
        return username;
    }

    @Bindable
    public String getProviderAddress() {
        return providerAddress;
    }

    @Bindable
    public String getEmail() {
        return email;
    }

    public void setUsername(String username) {
        this.username = username;
        // notifyChange refreshes every bindable, so the button's enabled state follows each edit.
        notifyChange();
    }

    public void setProviderAddress(String address) {
        // When the provider field is hidden, the typed value is ignored and the theme's provider
        // is kept.
        this.providerAddress = Theme.shouldHideProvider() ? Theme.getProvider() : address;
        notifyChange();
    }

    public void setEmail(String email) {
        this.email = email;
        notifyChange();
    }

    void cancel() {
        resetPasswordHelper.cancel();
    }

    private void initInputData(@NonNull String providerAddress, @NonNull String username) {
        // The stored session provider is used only when the address passed in is empty, e.g. ""
        // passed with "x" stored gives "x".
        this.providerAddress = SessionPrefsHelper.getInstance().getProviderAddress();
        this.providerAddress = TextUtils.isEmpty(providerAddress) ? this.providerAddress : providerAddress;
        this.username = username;

        // The theme override is applied last, so it wins over both the argument and the session
        // value.
        if (Theme.shouldHideProvider()) {
            this.providerAddress = Theme.getProvider();
        }

        notifyChange();
    }

    private ResetPasswordViewModel(@NonNull String providerAddress, @NonNull String username) {
        // Uses a helper that creates its own API client.
        this(providerAddress, username, new ResetPasswordHelper());
    }

    @VisibleForTesting
    ResetPasswordViewModel(@NonNull String providerAddress, @NonNull String username, ResetPasswordHelper resetPasswordHelper) {
        this.resetPasswordHelper = resetPasswordHelper;
        // The observer is added before the input is set; its notifyChange goes to the main thread
        // through the base class.
        this.resetPasswordHelper.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                ResetPasswordHelper.HelperEvent event = (ResetPasswordHelper.HelperEvent) o;
                handleHelperEvent(event);
                // Refreshing after handling makes the bindings reflect the new latestEvent, e.g.
                // the progress bar hides after a failure.
                notifyChange();
            }
        });
        initInputData(providerAddress, username);
    }

    private void handleHelperEvent(ResetPasswordHelper.HelperEvent event) {
        // Success and RESETTING_PASSWORD return early. CANCELLED has no case, so it shows no
        // dialog but still reaches the failure analytics call below, as each error case does.
        switch (event) {
            case RESET_PASSWORD_SUCCESS:
                AnalyticsAPI.INSTANCE.logResetPasswordSuccess();
                populateDialogDataWithSuccess();
                return;
            case RESET_PASSWORD_FAILED:
                populateDialogDataWithError(R.string.reset_password_d_incorrect_username_email, event);
                break;
            case INVALID_SCHEME:
                populateDialogDataWithError(R.string.login_invalid_scheme, event);
                break;
            case INVALID_PROVIDER:
                populateDialogDataWithError(R.string.login_invalid_address, event);
                break;
            case INVALID_USERNAME:
                populateDialogDataWithError(R.string.login_incorrect_username_password, event);
                break;
            case RESETTING_PASSWORD:
                return;
        }
        AnalyticsAPI.INSTANCE.logResetPasswordFailed(event);
    }

    private void populateDialogDataWithError(int resId, ResetPasswordHelper.HelperEvent event) {
        // No title is given, and the event itself is passed as the analytics identifier.
        dialogLiveData.postValue(new DialogManager.OKDialogData(null, resId, event));
    }

    private void populateDialogDataWithSuccess() {
        dialogLiveData.postValue(new DialogManager.OKDialogData(
                R.string.app_d_reset_password_success,
                R.string.app_d_reset_password_success_message,
                null,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // Confirming the success dialog posts ROUTE_FINISH, whose missing class
                        // makes startActivity close this screen.
                        navigationData.postValue(NavigationHelper.ROUTE_FINISH);
                        return null;
                    }
                },
                false)
        );
    }

    /**
     * The factory ignores modelClass and always builds a ResetPasswordViewModel, so it only suits
     * requests for that class; the cast is unchecked.
     */
    static ViewModelProvider.NewInstanceFactory getFactory(@NonNull final String providerAddress, @NonNull final String username) {
        return new ViewModelProvider.NewInstanceFactory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                //noinspection unchecked
                return (T) new ResetPasswordViewModel(providerAddress, username);
            }
        };
    }
}
