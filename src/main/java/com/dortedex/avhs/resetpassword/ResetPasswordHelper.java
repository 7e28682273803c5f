/*
 * Validates reset-password input, asks the public API to start the reset, and reports each step to
 * Observers as a HelperEvent. A validation failure is reported at once and stops the request;
 * otherwise RESETTING_PASSWORD is reported and the request runs with a token from a shared
 * CancellationTokenSource, and its outcome becomes success, failure or cancelled. Each event is
 * stored in latestEvent, which isResettingPassword reads, and is delivered to observers on the UI
 * thread. cancel cancels the current source and drops it, so the next request gets a new one.
 */
package com.dortedex.avhs.resetpassword;

import android.webkit.URLUtil;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.dortedex.avhs.analytics.AnalyticsIdentifier;
import com.dortedex.avhs.communication.ApiError;
import com.dortedex.avhs.communication.clients.async.PublicAsyncClient;
import com.dortedex.avhs.helpers.Validator;
import com.dortedex.lib.log.AxisLog;

import java.util.Locale;
import java.util.Observable;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

public class ResetPasswordHelper extends Observable {

    public enum HelperEvent implements AnalyticsIdentifier {
        RESETTING_PASSWORD, RESET_PASSWORD_SUCCESS, RESET_PASSWORD_FAILED, INVALID_SCHEME, INVALID_PROVIDER,
        INVALID_USERNAME, CANCELLED;

        @NotNull
        @Override
        public String analyticsIdentifier() {
            // Locale.US keeps the result independent of the device locale, e.g.
            // RESET_PASSWORD_SUCCESS always becomes "reset_password_success".
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Written by whichever thread reports an event, including the request's continuation thread.
     */
    private HelperEvent latestEvent;

    private final PublicAsyncClient publicAsyncClient;

    /**
     * Shared by every request started since the last cancel; the synchronized methods guard it.
     */
    private CancellationTokenSource cts;

    ResetPasswordHelper() {
        publicAsyncClient = new PublicAsyncClient();
    }

    /**
     * Takes the client from the caller instead of creating one.
     */
    ResetPasswordHelper(PublicAsyncClient publicAsyncClient) {
        this.publicAsyncClient = publicAsyncClient;
    }

    void resetPassword(final String providerAddress, final String username, final String email) {
        // A plain http address is rejected before any other check, so only non-http addresses
        // reach validation.
        if (URLUtil.isHttpUrl(providerAddress)) {
            setChangedAndNotifyObservers(HelperEvent.INVALID_SCHEME);
            return;
        }

        if (!Validator.isAddressValid(providerAddress)) {
            setChangedAndNotifyObservers(HelperEvent.INVALID_PROVIDER);
            return;
        }

        if (!Validator.isUsernameValid(username)) {
            setChangedAndNotifyObservers(HelperEvent.INVALID_USERNAME);
            return;
        }

        setChangedAndNotifyObservers(HelperEvent.RESETTING_PASSWORD);

        // An existing source is reused, so two requests in a row share one token and a single
        // cancel stops both.
        CancellationToken cancellationToken = getCancellationToken();

        publicAsyncClient.resetPassword(providerAddress, username, email, cancellationToken)
                .continueWith(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) {
                        HelperEvent event = HelperEvent.RESET_PASSWORD_SUCCESS;

                        if (task.isCancelled()) {
                            event = HelperEvent.CANCELLED;
                        } else if (task.isFaulted()) {
                            event = HelperEvent.RESET_PASSWORD_FAILED;
                            // The returned error is not used here; the call only serves to log the
                            // failure.
                            ApiError.logAndGetSuitableApiError(task.getError());
                        }

                        setChangedAndNotifyObservers(event);
                        return null;
                    }
                });
    }

    boolean isResettingPassword() {
        return latestEvent == HelperEvent.RESETTING_PASSWORD;
    }

    synchronized void cancel() {
        if (cts != null) {
            AxisLog.d("Cancelling all tasks");
            cts.cancel();
            // Dropping the source makes the next getCancellationToken create a new one; a
            // cancelled source would otherwise make later requests start out cancelled.
            cts = null;
        }
    }

    private synchronized CancellationToken getCancellationToken() {
        if (cts == null) {
            cts = new CancellationTokenSource();
        }

        return cts.getToken();
    }

    private void setChangedAndNotifyObservers(final HelperEvent event) {
        // Set right away on the caller's thread, before observers run, so isResettingPassword
        // reflects the new event at once.
        latestEvent = event;

        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                // java.util.Observable notifies only when changed is set, so setChanged has to run
                // just before notifyObservers, and here both run on the UI thread.
                setChanged();
                notifyObservers(event);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
