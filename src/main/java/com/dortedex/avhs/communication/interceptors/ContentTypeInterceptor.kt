/*
 * OkHttp interceptor that sets a fixed Content-Type, given at construction, on every outgoing
 * request. header() overwrites any Content-Type the request already had.
 */
package com.dortedex.avhs.communication.interceptors

import com.dortedex.lib.log.AxisLog
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ContentTypeInterceptor(private val contentType: String): Interceptor {

    companion object {
        const val CONTENT_TYPE = "Content-Type"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        AxisLog.v("Adding Content-Type:${contentType} header")
        return chain.proceed(request.newBuilder().header(CONTENT_TYPE, contentType).build())
    }
}
