/*
 * Runs a login as one chain of Bolts tasks: input validation, then the server version, the
 * credentials, the user record, and sites with devices, each step starting only when the previous
 * one succeeded. On success the account is saved and push token registration is started without
 * waiting; whatever the outcome, a final continuation turns the task state into one HelperEvent. A
 * single CancellationTokenSource is shared by every request of a login and lives until cancel
 * drops it. latestEvent is written at once on the caller's thread, while Observable listeners
 * receive the events later on the UI thread.
 */
package com.dortedex.avhs.login;

import android.webkit.URLUtil;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.avhs.analytics.AnalyticsIdentifier;
import com.dortedex.avhs.communication.ApiClient;
import com.dortedex.avhs.communication.ApiError;
import com.dortedex.avhs.communication.ApiErrorException;
import com.dortedex.avhs.communication.clients.async.DeviceAsyncClient;
import com.dortedex.avhs.communication.clients.async.PublicAsyncClient;
import com.dortedex.avhs.communication.clients.async.SiteAsyncClient;
import com.dortedex.avhs.communication.clients.async.UserAsyncClient;
import com.dortedex.avhs.communication.rest.CommunicationChannelsAsyncClient;
import com.dortedex.avhs.data.Account;
import com.dortedex.avhs.data.CommunicationChannel;
import com.dortedex.avhs.data.Device;
import com.dortedex.avhs.data.ServerInfo;
import com.dortedex.avhs.data.Site;
import com.dortedex.avhs.data.User;
import com.dortedex.avhs.helpers.SettingsPrefsHelper;
import com.dortedex.avhs.helpers.URLHelper;
import com.dortedex.avhs.helpers.Validator;
import com.dortedex.avhs.repositories.SiteRepository;
import com.dortedex.avhs.storage.AccountsPrefsHelper;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.lib.data.Version;
import com.dortedex.lib.log.AxisLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

/**
 * Logs in to a provider and prepares the session: a new shared ApiClient, the server version, the
 * user's rights, the sites with their devices, the saved account and the push token channel. Each
 * step is reported to observers as a HelperEvent on the UI thread.
 */
public class LoginHelper extends Observable {

    /**
     * Every outcome plus the in-progress state; analyticsIdentifier gives lowercase names, for
     * example INVALID_SCHEME becomes "invalid_scheme".
     */
    public enum HelperEvent implements AnalyticsIdentifier {
        PERFORMING_LOGIN_PROCEDURE, LOGIN_PROCEDURE_SUCCESSFUL, INVALID_SCHEME, INVALID_PROVIDER,
        INVALID_USERNAME, INCORRECT_CREDENTIALS, UNSUPPORTED_SERVER_VERSION, CONNECTIVITY_ERROR,
        LOGIN_FAILED, CANCELLED;

        @NotNull
        @Override
        public String analyticsIdentifier() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Last event issued, null before the first login; isPerformingRequest reads it.
     */
    private HelperEvent latestEvent;

    private final PublicAsyncClient publicAsyncClient = new PublicAsyncClient();
    private final UserAsyncClient userAsyncClient = new UserAsyncClient();
    private final SiteAsyncClient siteAsyncClient = new SiteAsyncClient();
    private final DeviceAsyncClient deviceAsyncClient = new DeviceAsyncClient();
    private final CommunicationChannelsAsyncClient communicationChannelsAsyncClient = new CommunicationChannelsAsyncClient();

    /**
     * Null before any login asked for a token and again after cancel.
     */
    private CancellationTokenSource cts;

    /**
     * The returned task fails when the login fails, so callers can chain on success; observers get
     * the event that tells why.
     */
    public Task<Void> performLoginProcedureAsync(final String providerAddress, final String username, final String password) {
        // Invalid input fails at once, with no token created and ApiClient.shared left untouched.
        HelperEvent invalidInput = validate(providerAddress, username);
        if (invalidInput != null) {
            setChangedAndNotifyObservers(invalidInput);
            // The event name becomes the error message, for example "INVALID_USERNAME", so a
            // caller chaining on the task can still tell the cause.
            return Task.forError(new ApiErrorException(ApiError.BAD_REQUEST, invalidInput.name()));
        }

        // Issued before any request, so isPerformingRequest is already true when this method
        // returns.
        setChangedAndNotifyObservers(HelperEvent.PERFORMING_LOGIN_PROCEDURE);

        final CancellationToken token = getCancellationToken();
        // The session is built on the host alone; the services add the https scheme themselves.
        final String address = new URLHelper().getHostFromAddress(providerAddress);
        final Account account = new Account(address, username, password);
        // Replaced before the version request and left in place even when the login later fails.
        ApiClient.shared = new ApiClient(address);

        return publicAsyncClient.retrieveVersion(token)
                .onSuccessTask(new Continuation<ServerInfo, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<ServerInfo> task) throws Exception {
                        String version = task.getResult().getVersion();
                        // A version the check rejects ends the chain here; getResultEvent maps the
                        // exception to UNSUPPORTED_SERVER_VERSION.
                        if (!ServerInfo.isServerVersionValid(Version.fromStringAllowUnknownVersion(version))) {
                            throw new UnsupportedServerVersionException(version);
                        }
                        // Stored only once the version is accepted.
                        SessionPrefsHelper.getInstance().setGuardianVersion(version);
                        return userAsyncClient.login(username, password, token);
                    }
                })
                .onSuccessTask(new Continuation<Void, Task<User>>() {
                    @Override
                    public Task<User> then(Task<Void> task) {
                        // Runs only when the login step succeeded.
                        return userAsyncClient.retrieveUser(token);
                    }
                })
                .onSuccessTask(new Continuation<User, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<User> task) {
                        User user = task.getResult();
                        SessionPrefsHelper sessionPrefs = SessionPrefsHelper.getInstance();
                        // The rights and client IP are saved before sites are fetched, so they
                        // stay stored even if the site step then fails.
                        sessionPrefs.setUserRetrieveAlarmZoneRights(user.getRetrieveAlarmZoneRights());
                        sessionPrefs.setUserUpdateAlarmZoneRights(user.getUpdateAlarmZoneRights());
                        SettingsPrefsHelper.Companion.getInstance().setClientIpAddress(user.getIp());
                        return retrieveSitesAsync(token);
                    }
                })
                .onSuccess(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) {
                        // Reached only when every step succeeded; push token registration is
                        // started but not awaited, so its outcome never changes this task.
                        saveAccount(account);
                        registerPushTokenAsync();
                        return null;
                    }
                })
                .continueWithTask(new Continuation<Void, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Void> task) {
                        // Runs for success, failure and cancellation alike, so exactly one final
                        // event follows PERFORMING_LOGIN_PROCEDURE.
                        setChangedAndNotifyObservers(getResultEvent(task, token));
                        // Returning the same task keeps its error or cancellation for the caller.
                        return task;
                    }
                });
    }

    public boolean isPerformingRequest() {
        // True from the start event until the final event is issued.
        return latestEvent == HelperEvent.PERFORMING_LOGIN_PROCEDURE;
    }

    /**
     * After cancel the source is dropped, so the next login gets a new, uncancelled token.
     */
    public synchronized void cancel() {
        if (cts != null) {
            AxisLog.d("Cancelling login");
            // Requests in flight with the old token see the cancellation, and the chain's final
            // event then becomes CANCELLED.
            cts.cancel();
            cts = null;
        }
    }

    private static HelperEvent validate(String providerAddress, String username) {
        // Plain http is refused before the general address check, so it gets its own error.
        if (URLUtil.isHttpUrl(providerAddress)) {
            return HelperEvent.INVALID_SCHEME;
        }
        if (!Validator.isAddressValid(providerAddress)) {
            return HelperEvent.INVALID_PROVIDER;
        }
        if (!Validator.isUsernameValid(username)) {
            return HelperEvent.INVALID_USERNAME;
        }
        return null;
    }

    /**
     * Sites and devices are fetched together; each site keeps the devices that it lists.
     */
    private Task<Void> retrieveSitesAsync(CancellationToken token) {
        // Both requests start at once and share the token; whenAll fails if either fails, and then
        // no site is updated.
        final Task<List<Site>> sitesTask = siteAsyncClient.retrieveSites(token);
        final Task<List<Device>> devicesTask = deviceAsyncClient.retrieveDevices(token);

        return Task.whenAll(Arrays.asList(sitesTask, devicesTask)).onSuccess(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                List<Site> sites = sitesTask.getResult();
                // Matching is by id against each site's list, so a device listed by two sites
                // appears in both and one listed by none is dropped; the work grows as sites times
                // devices.
                for (Site site : sites) {
                    List<Device> siteDevices = new ArrayList<>();
                    for (Device device : devicesTask.getResult()) {
                        if (site.getDeviceIds().contains(device.getId())) {
                            siteDevices.add(device);
                        }
                    }
                    site.updateDevices(siteDevices);
                }
                // The repository is updated only after every site has its devices.
                SiteRepository.updateSites(sites);
                return null;
            }
        });
    }

    private static void saveAccount(Account account) {
        // The account is written to the saved list before it is made the active one.
        AccountsPrefsHelper.getInstance().addUpdateAccount(account);

        SessionPrefsHelper sessionPrefs = SessionPrefsHelper.getInstance();
        sessionPrefs.setActiveAccount(account);
        // A site selected under another account is forgotten, so the site list opens instead.
        if (SiteRepository.findSite(sessionPrefs.getSelectedSiteId()) == null) {
            sessionPrefs.removeSelectedSiteId();
        }
    }

    /**
     * The push token stored by FcmService becomes a communication channel of the user, unless it
     * already is one. A failure here does not fail the login.
     */
    private void registerPushTokenAsync() {
        final String fcmToken = SettingsPrefsHelper.Companion.getInstance().getFcmToken();
        // With no token stored there is nothing to register for this login.
        if (fcmToken == null) {
            return;
        }

        communicationChannelsAsyncClient.listCommunicationChannels(fcmToken)
                .onSuccessTask(new Continuation<List<CommunicationChannel>, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<List<CommunicationChannel>> task) {
                        for (CommunicationChannel channel : task.getResult()) {
                            // Compared by value: a channel already holding the same token means no
                            // new channel is created.
                            if (fcmToken.equals(channel.getValue())) {
                                return Task.forResult(null);
                            }
                        }
                        return communicationChannelsAsyncClient.createCommunicationChannel(fcmToken);
                    }
                })
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) {
                        // Errors are only logged; continueWith turns the failure into a normal
                        // result.
                        if (task.isFaulted()) {
                            AxisLog.w("Could not register the push token: " + task.getError());
                        }
                        return null;
                    }
                });
    }

    private static HelperEvent getResultEvent(Task<Void> task, CancellationToken token) {
        // Cancellation is checked first, since a cancelled request also surfaces as a fault.
        if (task.isCancelled() || token.isCancellationRequested()) {
            return HelperEvent.CANCELLED;
        }
        // Not cancelled and not faulted means every step succeeded.
        if (!task.isFaulted()) {
            return HelperEvent.LOGIN_PROCEDURE_SUCCESSFUL;
        }
        // Checked before the API error mapping, since this exception comes from the version check
        // and not from a request.
        if (task.getError() instanceof UnsupportedServerVersionException) {
            AxisLog.w(task.getError().getMessage());
            return HelperEvent.UNSUPPORTED_SERVER_VERSION;
        }

        // Remaining errors go through ApiError, which also logs them; NOT_AUTHENTICATED and
        // FORBIDDEN both mean bad credentials, and any unlisted error becomes LOGIN_FAILED.
        switch (ApiError.logAndGetSuitableApiError(task.getError())) {
            case NOT_AUTHENTICATED:
            case FORBIDDEN:
                return HelperEvent.INCORRECT_CREDENTIALS;
            case CONNECTIVITY_ERROR:
            case SSL_EXCEPTION:
                return HelperEvent.CONNECTIVITY_ERROR;
            case CANCELLED:
                return HelperEvent.CANCELLED;
            default:
                return HelperEvent.LOGIN_FAILED;
        }
    }

    private synchronized CancellationToken getCancellationToken() {
        // Created lazily, so all requests of one login share a token until cancel discards the
        // source.
        if (cts == null) {
            cts = new CancellationTokenSource();
        }

        return cts.getToken();
    }

    private void setChangedAndNotifyObservers(final HelperEvent event) {
        // Set right away, while observers are notified later on the UI thread.
        latestEvent = event;

        // Posted to the UI thread so observers may touch views even when the chain finishes on a
        // background thread.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                // setChanged must come first, since Observable skips notifying while the changed
                // flag is clear.
                setChanged();
                notifyObservers(event);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Private, so only this class throws it and getResultEvent can recognise it by type.
     */
    private static class UnsupportedServerVersionException extends Exception {
        UnsupportedServerVersionException(String version) {
            super("Unsupported server version: " + version);
        }
    }
}
