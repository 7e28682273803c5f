/*
 * OkHttp interceptor that stamps every outgoing request with the current session id from the
 * SessionMonitor, under a custom authentication header. The session id is read again for each
 * request, so a token replaced after a re-login applies to later calls.
 */
package com.dortedex.avhs.communication.interceptors

import com.dortedex.avhs.communication.ApiClient
import com.dortedex.lib.log.AxisLog
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class AuthHeaderInterceptor(private val sessionMonitor: ApiClient.SessionMonitor): Interceptor {

    companion object {
        const val GUARDIAN_AUTH_HEADER = "x-avhs-authentication"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        AxisLog.v("Adding authentication header")
        // header() replaces any existing value of this header instead of adding a second one.
        return chain.proceed(request.newBuilder().header(GUARDIAN_AUTH_HEADER, sessionMonitor.sessionId).build())
    }
}
