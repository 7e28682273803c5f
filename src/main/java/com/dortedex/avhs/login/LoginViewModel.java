/*
 * Holds the login form's fields and derives every busy-dependent control from
 * LoginHelper.isPerformingRequest, so the bindings only need notifyChange to refresh. The
 * constructor seeds the fields in a fixed order: pending account, then a credentials link, then a
 * hidden themed provider, with the last one winning. A click starts the helper's asynchronous
 * login. The helper reports back through an Observer with HelperEvent values, which become
 * navigation on success or an OK dialog plus failure analytics otherwise. The observer is added in
 * the constructor and removed in onCleared.
 */
package com.dortedex.avhs.login;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dortedex.avhs.GuardianApplication;
import com.dortedex.avhs.LinkSessionHandler;
import com.dortedex.avhs.R;
import com.dortedex.avhs.Theme;
import com.dortedex.avhs.URIType;
import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.analytics.LoginMode;
import com.dortedex.avhs.data.Account;
import com.dortedex.avhs.dialogs.DialogManager;
import com.dortedex.avhs.navigation.GuardianViewModel;
import com.dortedex.avhs.navigation.NavigationBundle;
import com.dortedex.avhs.navigation.NavigationHelper;
import com.dortedex.avhs.resetpassword.ResetPasswordActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * Screen state for logging in or adding an account; login helper events drive the UI, the error
 * dialogs and the navigation on success.
 */
public class LoginViewModel extends GuardianViewModel {
    private String providerAddress;
    private String username;
    /**
     * Only a credentials link can fill this in; a pending account supplies the address and
     * username but never the password.
     */
    private String password = "";
    /**
     * Starts masked. onHideButtonClicked flips it, and the icon and the transformation method both
     * read it.
     */
    private boolean passwordHidden = true;

    private final boolean addAccount;
    private final LoginHelper loginHelper;

    /**
     * The helper's notify argument is cast to HelperEvent, so it must always pass one.
     * notifyChange runs after every event, even PERFORMING_LOGIN_PROCEDURE and CANCELLED, which
     * handleHelperEvent ignores, so the busy-dependent getters get re-read when a request starts
     * or stops.
     */
    private final Observer loginHelperObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            handleHelperEvent((LoginHelper.HelperEvent) o);
            notifyChange();
        }
    };

    /**
     * Package-private and built through getFactory. Example: with a hidden provider, an address
     * from a credentials link is still replaced by Theme.getProvider().
     */
    LoginViewModel(boolean addAccount, @Nullable Account pendingAccount, LoginHelper loginHelper) {
        this.addAccount = addAccount;
        this.loginHelper = loginHelper;
        // Removed again in onCleared; until then the helper holds a reference to this view model.
        this.loginHelper.addObserver(loginHelperObserver);

        // A pending account (a saved one whose login failed) fills in its address and username.
        providerAddress = pendingAccount != null && pendingAccount.getProviderAddress() != null ?
                pendingAccount.getProviderAddress() : "";
        username = pendingAccount != null && pendingAccount.getUsername() != null ?
                pendingAccount.getUsername() : "";
        // A credentials link fills in the whole account; the link is used up here.
        LinkSessionHandler link = LinkSessionHandler.currentInstance();
        if (link != null && link.getType() == URIType.CREDENTIALS) {
            Account linked = link.getAccount();
            providerAddress = linked.getProviderAddress();
            username = linked.getUsername();
            password = linked.getPassword();
            LinkSessionHandler.destroy(true);
        }
        if (Theme.shouldHideProvider()) {
            providerAddress = Theme.getProvider();
        }
    }

    @Bindable
    public String getProviderAddress() {
        return providerAddress;
    }

    @Bindable
    public String getUsername() {
        return username;
    }

    @Bindable
    public String getPassword() {
        return password;
    }

    public void setProviderAddress(String address) {
        // With a hidden provider, typed input is ignored and the themed provider is always used.
        this.providerAddress = Theme.shouldHideProvider() ? Theme.getProvider() : address;
        notifyChange();
    }

    public void setUsername(String username) {
        this.username = username;
        notifyChange();
    }

    public void setPassword(String password) {
        this.password = password;
        notifyChange();
    }

    @Bindable
    public int getProviderVisibility() {
        return Theme.shouldHideProvider() ? View.GONE : View.VISIBLE;
    }

    @Bindable
    public String getLoginButtonText() {
        // The label is blank while busy, so the progress bar shows in its place.
        if (loginHelper.isPerformingRequest()) {
            return "";
        }
        return GuardianApplication.getContext().getString(
                addAccount ? R.string.login_button_add_account : R.string.login_button_log_in);
    }

    /**
     * This getter and the ones up to the reset label all read the same busy flag, so the whole
     * form locks and unlocks together.
     */
    @Bindable
    public boolean isLoginButtonEnabled() {
        return !loginHelper.isPerformingRequest();
    }

    @Bindable
    public int getProgressBarVisibility() {
        return loginHelper.isPerformingRequest() ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public boolean isInputFieldsEnabled() {
        return !loginHelper.isPerformingRequest();
    }

    @Bindable
    public boolean isResetPasswordLabelEnabled() {
        return !loginHelper.isPerformingRequest();
    }

    @Bindable
    public int getHidePasswordIcon() {
        return passwordHidden ? R.drawable.ic_show_password : R.drawable.ic_hide_password;
    }

    @Bindable
    public int getHidePasswordIconVisibility() {
        // Nothing to show or hide until a password is typed.
        return TextUtils.isEmpty(password) ? View.GONE : View.VISIBLE;
    }

    public TransformationMethod getPasswordTransformationMethod() {
        return passwordHidden ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance();
    }

    public void onLoginButtonClicked(View view) {
        AnalyticsAPI.INSTANCE.startMeasuring(AnalyticsAPI.TimeKey.LOGIN);
        // The fields are passed as they are, with no local checks; problems come back as helper
        // events such as INVALID_PROVIDER.
        loginHelper.performLoginProcedureAsync(providerAddress, username, password);
    }

    public void onHideButtonClicked(View view) {
        passwordHidden = !passwordHidden;
        notifyChange();
    }

    public void onResetPasswordClicked(View view) {
        // ResetPasswordActivity turns missing extras into empty strings, so null fields are
        // accepted here.
        navigationData.setValue(new NavigationBundle.Builder()
                .setClass(ResetPasswordActivity.class)
                .addStringExtra(ResetPasswordActivity.EXTRA_PROVIDER_ADDRESS, providerAddress)
                .addStringExtra(ResetPasswordActivity.EXTRA_USERNAME, username)
                .build());
    }

    void cancel() {
        // The CANCELLED event that may follow is ignored by handleHelperEvent, so no dialog or
        // failure analytics result from cancelling.
        loginHelper.cancel();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        loginHelper.deleteObserver(loginHelperObserver);
    }

    /**
     * Progress and cancel events return early. Success also returns, so it never reaches
     * logLoginFailed. Every error case posts a dialog and breaks out to the failure log. Example:
     * INVALID_USERNAME and INCORRECT_CREDENTIALS show the same message, but analytics still gets
     * the exact event.
     */
    private void handleHelperEvent(LoginHelper.HelperEvent event) {
        switch (event) {
            case PERFORMING_LOGIN_PROCEDURE:
            case CANCELLED:
                return;
            case LOGIN_PROCEDURE_SUCCESSFUL:
                AnalyticsAPI.INSTANCE.logLoginSuccess(LoginMode.MANUAL);
                navigationData.setValue(NavigationHelper.getRouteFromLoginBundle());
                return;
            case INVALID_SCHEME:
                populateDialogDataWithError(R.string.login_invalid_scheme, event);
                break;
            case INVALID_PROVIDER:
                populateDialogDataWithError(R.string.login_invalid_address, event);
                break;
            case INVALID_USERNAME:
            case INCORRECT_CREDENTIALS:
                populateDialogDataWithError(R.string.login_incorrect_username_password, event);
                break;
            case UNSUPPORTED_SERVER_VERSION:
                populateDialogDataWithError(R.string.login_unsupported_server_version, event);
                break;
            case CONNECTIVITY_ERROR:
                populateDialogDataWithError(R.string.login_connection_failed, event);
                break;
            default:
                populateDialogDataWithError(R.string.login_failed, event);
                break;
        }
        AnalyticsAPI.INSTANCE.logLoginFailed(LoginMode.MANUAL, event);
    }

    private void populateDialogDataWithError(int resId, LoginHelper.HelperEvent event) {
        // postValue can be called from any thread; the event travels with the dialog data.
        dialogLiveData.postValue(new DialogManager.OKDialogData(null, resId, event));
    }

    /**
     * Passes the screen's extras to the constructor, which the default factory cannot do.
     */
    static ViewModelProvider.NewInstanceFactory getFactory(final boolean addAccount, @Nullable final Account pendingAccount) {
        // A new LoginHelper is created only when the provider has no cached instance for the
        // owner, so after a rotation the same helper and any running request are kept.
        return new ViewModelProvider.NewInstanceFactory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                //noinspection unchecked
                return (T) new LoginViewModel(addAccount, pendingAccount, new LoginHelper());
            }
        };
    }
}
