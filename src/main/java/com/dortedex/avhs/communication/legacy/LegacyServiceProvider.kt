/*
 * Builds the Retrofit services for the portal API on one shared OkHttp client that adds the
 * session's auth header, retries through login, translates errors and logs each call. apiService's
 * client also sets a JSON content type on requests sent to the network. exportApiService's client
 * keeps the base chain but waits far longer. Every member is lazy, so nothing is built until first
 * use.
 */
package com.dortedex.avhs.communication.legacy

import com.dortedex.avhs.communication.ApiClient
import com.dortedex.avhs.communication.interceptors.AuthHeaderInterceptor
import com.dortedex.avhs.communication.interceptors.ContentTypeInterceptor
import com.dortedex.avhs.communication.interceptors.LegacyErrorTranslationInterceptor
import com.dortedex.avhs.communication.interceptors.LoggingInterceptor
import com.dortedex.avhs.communication.interceptors.LoginRetryInterceptor
import com.dortedex.avhs.communication.models.VideoSourcesResponse
import com.dortedex.avhs.communication.rest.RestApiService
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class LegacyServiceProvider(preAuthService: RestApiService, sessionMonitor: ApiClient.SessionMonitor) {

    companion object {
        /**
         * Seconds, used for the connect, read and write timeouts of the regular client.
         */
        private const val TIMEOUT = 30L
        /**
         * 1800 seconds, or 30 minutes, replaces all three timeouts for export calls.
         */
        private const val EXPORT_TIMEOUT = 1800L
    }

    /**
     * Application interceptors run in the order they are added, so the auth header is set before
     * the login retry and error translation see the request, and logging sits last, nearest the
     * network.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(AuthHeaderInterceptor(sessionMonitor))
                .addInterceptor(LoginRetryInterceptor(preAuthService, sessionMonitor))
                .addInterceptor(LegacyErrorTranslationInterceptor())
                .addInterceptor(LoggingInterceptor())
                .build()
    }

    /**
     * newBuilder keeps the base timeouts and interceptors. The content type is added as a network
     * interceptor, so it applies to each request actually sent.
     */
    private val apiClient: OkHttpClient by lazy {
        client.newBuilder()
                .addNetworkInterceptor(ContentTypeInterceptor("application/json"))
                .build()
    }

    /**
     * Built from client, not apiClient, so export requests get no added JSON content type.
     */
    private val exportClient: OkHttpClient by lazy {
        client.newBuilder()
                .connectTimeout(EXPORT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(EXPORT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(EXPORT_TIMEOUT, TimeUnit.SECONDS)
                .build()
    }

    /**
     * Both services share one Gson instance, in which DeviceResponse objects are read by the
     * custom deserializer.
     */
    private val gsonConverterFactory: GsonConverterFactory by lazy {
        GsonConverterFactory.create(GsonBuilder()
                .registerTypeAdapter(VideoSourcesResponse.DeviceResponse::class.java,
                        VideoSourcesResponse.deviceResponseDeserializer())
                .create())
    }

    /**
     * providerAddress is read once, on first access, so a later change of address doesn't reach
     * this instance.
     */
    internal val apiService: LegacyApiService by lazy {
        Retrofit.Builder()
                .baseUrl("https://${sessionMonitor.providerAddress}/portal/")
                .client(apiClient)
                .addConverterFactory(gsonConverterFactory)
                .build()
                .create(LegacyApiService::class.java)
    }

    /**
     * Same base URL and converter as apiService, but backed by the long-timeout export client.
     */
    internal val exportApiService: LegacyApiService by lazy {
        Retrofit.Builder()
                .baseUrl("https://${sessionMonitor.providerAddress}/portal/")
                .client(exportClient)
                .addConverterFactory(gsonConverterFactory)
                .build()
                .create(LegacyApiService::class.java)
    }
}
