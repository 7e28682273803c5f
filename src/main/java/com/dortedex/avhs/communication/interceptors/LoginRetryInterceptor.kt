/*
 * OkHttp interceptor that recovers from 401 responses by retrying the request once. If the session
 * id changed after the request was sent, it retries with the new id in the header. Otherwise it
 * logs in again in the background with the stored credentials through authService and stores the
 * returned token. The two decision methods are synchronized on the interceptor, so concurrent 401s
 * are handled one at a time. A thread that waited then sees the updated session id and only swaps
 * the header instead of logging in a second time.
 */
package com.dortedex.avhs.communication.interceptors

import com.dortedex.avhs.communication.ApiClient
import com.dortedex.avhs.communication.ApiError
import com.dortedex.avhs.communication.ApiErrorException
import com.dortedex.avhs.communication.models.LoginBody
import com.dortedex.avhs.communication.rest.RestApiService
import com.dortedex.lib.log.AxisLog
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class LoginRetryInterceptor(private val authService: RestApiService, private val sessionMonitor: ApiClient.SessionMonitor): Interceptor {

    /**
     * Intercept the request and only try doing a re-login with stored credentials if the response
     * returned an 'Unauthorized' status code. If such a request fails this interceptor will pass
     * along the result to whatever or who ever is on top in the chain.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        var response: Response = chain.proceed(originalRequest)
        if (reAuthenticateIfNecessary(originalRequest, response)) {
            val request = buildRetryRequest(originalRequest)
            // The first response is closed before proceeding again so its body and connection are
            // released. Whatever the retry returns, including another 401, is passed up unchanged.
            response.close()
            response = chain.proceed(request)
        }
        return response
    }

    @Synchronized
    private fun reAuthenticateIfNecessary(originalRequest: Request, response: Response): Boolean {
        if (response.code != ApiError.NOT_AUTHENTICATED.code) {
            return false
        }

        // Once the session is marked not authenticated, 401s are returned as-is with no login
        // attempt.
        if (!sessionMonitor.isAuthenticated) {
            AxisLog.w("Session marked as not authenticated, returning result of old request")
            return false
        }

        val header = originalRequest.header( "x-avhs-authentication" )
        // Example: the request went out with token A while another thread's login stored token B;
        // the ids differ, so the call is retried with B without logging in.
        if (!sessionMonitor.sessionId.equals(header)) {
            AxisLog.d("Replacing header for x-avhs-authentication")
            return true
        }

        AxisLog.d("Not authenticated, trying background login")

        return attemptLogin()
    }

    @Synchronized
    private fun attemptLogin(): Boolean {
        var succeeded: Boolean

        val username = sessionMonitor.username
        // The password is read only when a username exists; without both, no login is attempted
        // and the 401 stands.
        val password = username?.let { sessionMonitor.password }
        if (null != username && null != password) {
            val body = LoginBody(username, password)
            try {
                // Only ApiErrorException is caught below, so any other exception thrown by
                // executeCall propagates out of intercept.
                val session = ApiClient.executeCall(authService.authLogin(body))
                sessionMonitor.sessionId = session.token
                AxisLog.d( "Login attempt succeeded" )
                succeeded = true
            } catch (exception: ApiErrorException) {
                // sessionMonitor.clear() runs only when the login itself is rejected with
                // NOT_AUTHENTICATED; other failures leave the stored session untouched.
                if (exception.apiError == ApiError.NOT_AUTHENTICATED) {
                    AxisLog.e("Background login attempt failed due to unauthorized, mark session as not authenticated")
                    sessionMonitor.clear()
                }
                AxisLog.w("Login attempt failed")
                succeeded = false
            }

        } else {
            succeeded = false
        }

        return succeeded
    }

    private fun buildRetryRequest(request: Request): Request {
        // Uses the same header name as AuthHeaderInterceptor, written as a literal, so the retry
        // overwrites the stale token instead of adding a second header.
        return request.newBuilder().header("x-avhs-authentication", sessionMonitor.sessionId).build()
    }
}
