/*
 * Base view model that gives screens two one-shot event streams, one carrying navigation routes
 * and one carrying dialog data, and moves data-binding change notifications onto the main thread.
 * Subclasses post to navigationData and dialogLiveData, and the view reads them through the
 * LiveData getters. The not-authenticated dialog uses both streams: its OK action logs out of the
 * session and then posts the accounts route that clears the task.
 */
package com.dortedex.avhs.navigation;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.dortedex.avhs.ObservableViewModel;
import com.dortedex.avhs.R;
import com.dortedex.avhs.analytics.AnalyticsIdentifier;
import com.dortedex.avhs.dialogs.DialogManager;
import com.dortedex.avhs.login.LogoutHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class GuardianViewModel extends ObservableViewModel {

    /**
     * Bound to the main looper so notifyChange can be called from any thread, including a
     * background task continuation.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created once and reused for every post; it calls the superclass notifyChange directly,
     * because calling this class's override would only post itself again.
     */
    private final Runnable notifyChangeRunnable = new Runnable() {
        @Override
        public void run() {
            GuardianViewModel.super.notifyChange();
        }
    };

    public final SingleLiveEvent<NavigationBundle> navigationData = new SingleLiveEvent<>();
    protected final SingleLiveEvent<DialogManager.DialogData> dialogLiveData = new SingleLiveEvent<>();

    public LiveData<NavigationBundle> getNavigationData() {
        return navigationData;
    }

    public LiveData<DialogManager.DialogData> getDialogLiveData() {
        return dialogLiveData;
    }

    @Override
    public void notifyChange() {
        // Posting instead of calling directly means listeners always run later on the main thread,
        // even when the caller is already on it.
        mainHandler.post(notifyChangeRunnable);
    }

    protected void triggerNotAuthenticatedDialog(@Nullable AnalyticsIdentifier loginFailedAnalyticsId) {
        // postValue is used because this may run off the main thread.
        dialogLiveData.postValue(new DialogManager.OKDialogData(
                R.string.app_default_error_title,
                R.string.app_d_background_login_failed_message,
                loginFailedAnalyticsId,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // The session is logged out before the accounts route is posted, so the
                        // new task starts with no session.
                        LogoutHelper.logOutFromSession();
                        navigationData.postValue(NavigationHelper.ROUTE_ACCOUNTS_NEW_TASK);
                        return null;
                    }
                },
                false));
    }
}
