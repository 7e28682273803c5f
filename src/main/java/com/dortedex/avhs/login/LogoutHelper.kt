/*
 * Logs the user out in stages. First it removes the communication channel whose value matches the
 * stored FCM token, then it calls ApiClient logout, then it clears the local session before
 * running the caller's completion.
 */
package com.dortedex.avhs.login

import bolts.Task

import com.dortedex.avhs.communication.ApiClient
import com.dortedex.avhs.communication.rest.CommunicationChannelsAsyncClient
import com.dortedex.avhs.data.Account
import com.dortedex.avhs.helpers.SettingsPrefsHelper
import com.dortedex.avhs.storage.AccountsPrefsHelper
import com.dortedex.avhs.storage.SessionPrefsHelper

object LogoutHelper {

    @JvmStatic
    @JvmOverloads
    fun logOutFromSession(forgetPassword: Boolean = true) {
        val sessionPrefs = SessionPrefsHelper.getInstance()
        // The account is read before the session is cleared, so its provider and username are
        // still in hand below.
        val activeAccount = sessionPrefs.activeAccount
        SessionPrefsHelper.getInstance().clearAsync()
        if (forgetPassword) {
            AccountsPrefsHelper.getInstance().addUpdateAccount(
                Account(
                    activeAccount.providerAddress,
                    activeAccount.username, "")
            )
        }
    }

    @JvmStatic
    fun logout(forgetPassword: Boolean, completion: () -> Unit) {
        val communicationChannelsClient = CommunicationChannelsAsyncClient()
        val token = SettingsPrefsHelper.instance.fcmToken
        // In Bolts, onSuccess steps run only after a successful step, while continueWith runs on
        // either outcome. So a missing token, a failed listing or no matching channel (a null id,
        // which becomes Task.forResult(null)) all still reach ApiClient logout and the local
        // cleanup.
        Task.callInBackground<String> {
            token ?: throw Exception("No token stored, proceeding to logout")
        }.onSuccessTask { communicationChannelsClient.listCommunicationChannels(it.result) }
        .onSuccess { it.result.find { channel -> channel.value == token }?.id }
        .onSuccessTask { task ->
            task.result?.let { communicationChannelsClient.deleteCommunicationChannel(it) } ?: Task.forResult(null)
        }
        .continueWith { ApiClient.shared?.logout() }
        .continueWith {
            // This runs after the ApiClient continuation, whatever happened earlier in the chain,
            // and before completion.
            logOutFromSession(forgetPassword)
            completion()
        }
    }

}
