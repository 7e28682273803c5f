/*
 * Chains three OkHttp clients, each built from the previous one with newBuilder, so they share
 * timeouts, logging and the content type interceptor. Each client gets its own Retrofit service,
 * and all three share one converter. Nothing is built until a service is first read. Reading
 * apiService builds all three clients, and it also builds preAuthService, because the login retry
 * interceptor is given that service.
 */
package com.dortedex.avhs.communication.rest

import com.dortedex.avhs.communication.ApiClient
import com.dortedex.avhs.communication.interceptors.AuthHeaderInterceptor
import com.dortedex.avhs.communication.interceptors.ContentTypeInterceptor
import com.dortedex.avhs.communication.interceptors.LoggingInterceptor
import com.dortedex.avhs.communication.interceptors.LoginRetryInterceptor
import com.dortedex.avhs.communication.models.CommunicationChannelsBody
import com.dortedex.avhs.communication.models.CommunicationChannelsResponse
import com.dortedex.avhs.communication.models.LoginBody
import com.dortedex.avhs.communication.models.LoginResponse
import com.dortedex.avhs.communication.models.PasswordResetBody
import com.github.jasminb.jsonapi.ResourceConverter
import com.github.jasminb.jsonapi.retrofit.JSONAPIConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the JSON:API services of the portal's REST API lazily; the base URL reads providerAddress
 * from the session monitor at that moment.
 *
 * preAuthService sends no session and never logs in again, so the login retry can use it.
 * authService sends the session; apiService also logs in again on a 401.
 */
class RestServiceProvider(sessionMonitor: ApiClient.SessionMonitor) {

    companion object {
        /**
         * In seconds, applied separately to connecting, reading and writing.
         */
        private const val TIMEOUT = 30L
        private const val JSON_API_CONTENT_TYPE = "application/vnd.api+json"
    }

    private val preAuthClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(LoggingInterceptor())
                .addNetworkInterceptor(ContentTypeInterceptor(JSON_API_CONTENT_TYPE))
                .build()
    }

    private val authClient: OkHttpClient by lazy {
        // Inserted at index 0, so the header is added before the logging interceptor runs and the
        // logged request includes it.
        preAuthClient.newBuilder()
                .also { it.interceptors().add(0, AuthHeaderInterceptor(sessionMonitor)) }
                .build()
    }

    /**
     * The auth header is set before login retry, as in LegacyServiceProvider.
     */
    private val apiClient: OkHttpClient by lazy {
        authClient.newBuilder()
                .also { it.interceptors().add(1, LoginRetryInterceptor(preAuthService, sessionMonitor)) }
                .build()
    }

    /**
     * Types without a JSON:API resource (such as the empty logout body) fall through to Gson.
     */
    private val converterFactory: JSONAPIConverterFactory by lazy {
        // Only these five types are read and written as JSON:API resources.
        JSONAPIConverterFactory(ResourceConverter(
                LoginBody::class.java,
                LoginResponse::class.java,
                PasswordResetBody::class.java,
                CommunicationChannelsBody::class.java,
                CommunicationChannelsResponse::class.java
        )).apply { setAlternativeFactory(GsonConverterFactory.create()) }
    }

    /**
     * Built once, at the first service creation, and kept for all three services. A later change
     * to providerAddress does not reach this instance.
     */
    private val baseUrl: String by lazy { "https://${sessionMonitor.providerAddress}/api/" }

    val preAuthService: RestApiService by lazy { createService(preAuthClient) }

    val authService: RestApiService by lazy { createService(authClient) }

    val apiService: RestApiService by lazy { createService(apiClient) }

    /**
     * Called at most once per service, because each service is a lazy value.
     */
    private fun createService(client: OkHttpClient): RestApiService =
            Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(converterFactory)
                    .build()
                    .create(RestApiService::class.java)
}
