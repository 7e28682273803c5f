/*
 * Runs the login in the background when the app starts, steered by the current link session, if
 * any, and by the active account in the session preferences. startBackgroundFlow picks a branch
 * from the link type and ends either in a fallback, in a route to adding an account, or in an
 * asynchronous login. LoginHelper and SiteProvider report progress through observers that are
 * registered in init and removed in onCleared. Each event is turned into a navigation route or an
 * OK dialog, and notifyChange then refreshes the bound progress indicator.
 */
package com.dortedex.avhs

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.Bindable
import com.dortedex.avhs.analytics.AnalyticsAPI
import com.dortedex.avhs.analytics.AnalyticsIdentifier
import com.dortedex.avhs.analytics.LoginMode
import com.dortedex.avhs.cameraoverview.SiteProvider
import com.dortedex.avhs.dialogs.DialogManager
import com.dortedex.avhs.login.LoginHelper
import com.dortedex.avhs.navigation.GuardianViewModel
import com.dortedex.avhs.navigation.NavigationHelper
import com.dortedex.avhs.repositories.SiteRepository
import com.dortedex.avhs.storage.AccountsPrefsHelper
import com.dortedex.avhs.storage.SessionPrefsHelper
import com.dortedex.lib.log.AxisLog
import java.util.Observable
import java.util.Observer

/**
 * ViewModel that performs the login in the background.
 * It is used when the app is either opened by deep link or intending to go directly to CameraOverview.
 *
 * @param loginHelper helper that performs login procedure.
 * @param siteProvider provider used to refresh site if opened via deep link.
 */
class StartViewModel(
        private val loginHelper: LoginHelper = LoginHelper(),
        private val siteProvider: SiteProvider = SiteProvider()) :
        GuardianViewModel() {
    /**
     * Set once and never reset, so repeated calls to startBackgroundFlow on this instance start
     * only one login.
     */
    private var isPerformingBackgroundFlow: Boolean = false

    /**
     * The payload is cast to HelperEvent, so a payload of any other type would throw. notifyChange
     * runs after handling so that progressVisibility is read again.
     */
    private val loginHelperObserver: Observer = Observer { _: Observable, data: Any? ->
        handleLoginHelperEvent(data as LoginHelper.HelperEvent)
        notifyChange()
    }

    private val siteProviderObserver: Observer = Observer { _: Observable, data: Any? ->
        handleProviderEvent(data as SiteProvider.ProviderEvent)
        notifyChange()
    }

    /**
     * VISIBLE only for a live or playback link while a login request or a site refresh is running.
     * With no link, or a credentials link, it is always GONE.
     */
    @get:Bindable
    val progressVisibility: Int
        get() = if (isProcessingLiveOrPlaybackLink &&
                (loginHelper.isPerformingRequest() ||
                        siteProvider.isRefreshing())) View.VISIBLE else View.GONE

    private var isProcessingLiveOrPlaybackLink: Boolean

    /**
     * Worked out once at construction from the link session current at that moment. A session that
     * changes later does not update it.
     */
    init {
        // A missing handler gives a null type, which lands in else and yields false.
        isProcessingLiveOrPlaybackLink = when (LinkSessionHandler.currentInstance()?.type) {
            URIType.LIVEVIEW, URIType.PLAYBACK -> true
            else -> false
        }
        loginHelper.addObserver(loginHelperObserver)
        siteProvider.addObserver(siteProviderObserver)
    }

    fun startBackgroundFlow() {
        if (isPerformingBackgroundFlow) {
            return
        }

        isPerformingBackgroundFlow = true

        LinkSessionHandler.currentInstance()?.let {
            AxisLog.d("App started via ${it.type} link.")
        }

        // A null type, meaning no link, falls through together with LIVEVIEW and PLAYBACK and goes
        // on to the login below.
        when (LinkSessionHandler.currentInstance()?.type) {
            URIType.UNKNOWN -> {
                handleFallback()
                return
            }
            URIType.CREDENTIALS -> {
                AxisLog.d("Start add account flow.")
                navigationData.postValue(NavigationHelper.ROUTE_ADD_ACCOUNT)
                return
            }
            else -> {
            }
        }

        val sessionPrefs = SessionPrefsHelper.getInstance()

        if (isProcessingLiveOrPlaybackLink) {
            val linkAccount = LinkSessionHandler.currentInstance().account
            AxisLog.d("Account received from link: $linkAccount")
            val account = AccountsPrefsHelper.getInstance().getAccount(linkAccount?.uniqueId ?: "")
            // A link whose account is not stored ends in the wrong-credentials dialog and is never
            // logged in.
            if (account == null) {
                AxisLog.d("Found no matching account in database, or an account that's not logged in")
                handleFallback()
                return
            }
            AxisLog.d("Found matching account in database: $account")
            // The session is cleared before the link's account is made active, so the login below
            // uses that account.
            sessionPrefs.clearAsync()
            sessionPrefs.setActiveAccount(account)
        }

        AnalyticsAPI.startMeasuring("login")
        // Logs in with whatever account is active, either the one just taken from the link or one
        // kept from an earlier session.
        sessionPrefs.activeAccount.apply {
            loginHelper.performLoginProcedureAsync(providerAddress, username, password)
        }
    }

    override fun onCleared() {
        super.onCleared()

        loginHelper.deleteObserver(loginHelperObserver)
        siteProvider.deleteObserver(siteProviderObserver)
    }

    private fun handleLoginHelperEvent(data: LoginHelper.HelperEvent) {
        when (data) {
            LoginHelper.HelperEvent.PERFORMING_LOGIN_PROCEDURE -> {
                // Do nothing
            }
            // With a link session, the link's site must exist in the repository, or a dialog leads
            // to the site list. A found site is selected and refreshed, and navigation waits for
            // the refresh result from SiteProvider. Without a link, the route depends on whether
            // the stored selected site still exists.
            LoginHelper.HelperEvent.LOGIN_PROCEDURE_SUCCESSFUL -> {
                AnalyticsAPI.logLoginSuccess(LoginMode.BACKGROUND)

                LinkSessionHandler.currentInstance()?.let {
                    val siteId = it.siteId
                    val site = SiteRepository.findSite(siteId)
                    if (site == null) {
                        populateFaultyLinkDialog(R.string.deep_link_site_not_found, it.type) {
                            navigationData.postValue(NavigationHelper.ROUTE_SITES_CLEAR_TOP)
                        }
                        return
                    }
                    val sessionPrefs = SessionPrefsHelper.getInstance()
                    sessionPrefs.selectedSiteId = site.siteId
                    siteProvider.refreshSiteAsync(site)
                    return
                }

                val site = SiteRepository.findSite(SessionPrefsHelper.getInstance().selectedSiteId)
                navigationData.postValue(if (site != null) NavigationHelper.ROUTE_CAMERA_OVERVIEW else NavigationHelper.ROUTE_SITES_CLEAR_TOP)
            }
            else -> {
                // Every event other than the two above counts as a failed login.
                AnalyticsAPI.logLoginFailed(LoginMode.BACKGROUND, data)
                handleFallback()
            }
        }
    }

    private fun handleProviderEvent(data: SiteProvider.ProviderEvent) {
        when (data) {
            SiteProvider.ProviderEvent.SITE_REFRESH_STARTED -> {
                // Do nothing
            }
            SiteProvider.ProviderEvent.SITE_REFRESH_SUCCESS -> {
                navigationData.postValue(NavigationHelper.ROUTE_CAMERA_OVERVIEW)
            }
            else -> navigationData.postValue(NavigationHelper.ROUTE_SITES_CLEAR_TOP)
        }
    }

    /**
     * Decide what to do when fallback is encountered.
     */
    private fun handleFallback() {
        // A live or playback link gets the wrong-credentials message and any other link type gets
        // the faulty-link message. Routing happens only after the dialog is dismissed. With no
        // link, routing happens at once.
        val currentHandler = LinkSessionHandler.currentInstance()

        if (currentHandler != null) {
            val messageResource = when (currentHandler.type) {
                URIType.LIVEVIEW, URIType.PLAYBACK -> R.string.deep_link_wrong_credentials
                else -> R.string.deep_link_faulty_link
            }
            populateFaultyLinkDialog(messageResource, currentHandler.type) {
                routeFallback()
            }
        } else {
            routeFallback()
        }
    }

    /**
     * Populate a dialog with the supplied params.
     *
     * @param messageResource message that should appear in dialog.
     * @param event type of link that was used when encountering fallback.
     * @param callback callback to run when dismissing dialog.
     */
    private fun populateFaultyLinkDialog(
            @StringRes messageResource: Int,
            event: AnalyticsIdentifier,
            callback: () -> Unit
    ) {
        // The link session is destroyed before the dialog is posted.
        LinkSessionHandler.destroy(false)
        dialogLiveData.postValue(
                DialogManager.OKDialogData(
                        R.string.app_default_error_title, messageResource, event, callback, false
                )
        )
    }

    /**
     * Route to accounts if any accounts are stored, or otherwise to add account.
     */
    private fun routeFallback() {
        // With at least one stored account the user goes to the account list, and with none to
        // adding an account.
        val accountPreferences = AccountsPrefsHelper.getInstance()
        navigationData.postValue(
                if (accountPreferences.accounts.isNotEmpty()) {
                    NavigationHelper.ROUTE_ACCOUNTS
                } else {
                    NavigationHelper.ROUTE_ADD_ACCOUNT
                }
        )
    }
}
