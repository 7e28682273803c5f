/*
 * ApiClient runs synchronous Retrofit requests against the server at providerAddress and turns
 * each response into a model or an ApiErrorException. Each public method builds a request body and
 * gets a Call from restProvider or legacyProvider. It then hands the Call to one of three
 * companion helpers, which block the calling thread, classify and log failures, and optionally
 * cancel through a bolts CancellationToken. A single SessionMonitor is shared by both providers
 * and holds the credentials and session id. login fills it only after the server accepts the
 * credentials, and logout clears it only after the logout request succeeds.
 */
package com.dortedex.avhs.communication

import android.os.Build
import bolts.CancellationToken
import com.dortedex.avhs.communication.legacy.LegacyServiceProvider
import com.dortedex.avhs.communication.models.AlarmZoneArmSettingBody
import com.dortedex.avhs.communication.models.AlarmZoneIdBody
import com.dortedex.avhs.communication.models.ApiModellable
import com.dortedex.avhs.communication.models.CommunicationChannelsBody
import com.dortedex.avhs.communication.models.DeviceIdBody
import com.dortedex.avhs.communication.models.DeviceIdsBody
import com.dortedex.avhs.communication.models.EventsBody
import com.dortedex.avhs.communication.models.LiveBody
import com.dortedex.avhs.communication.models.LoginBody
import com.dortedex.avhs.communication.models.MediaContainerBody
import com.dortedex.avhs.communication.models.OutputStateBody
import com.dortedex.avhs.communication.models.PasswordResetBody
import com.dortedex.avhs.communication.models.PlaybackBody
import com.dortedex.avhs.communication.models.RelationsBody
import com.dortedex.avhs.communication.models.SiteArmSettingBody
import com.dortedex.avhs.communication.models.SiteIdBody
import com.dortedex.avhs.communication.models.StreamProfileIdBody
import com.dortedex.avhs.communication.models.VideoSourceIdBody
import com.dortedex.avhs.communication.rest.RestServiceProvider
import com.dortedex.avhs.data.AlarmZone
import com.dortedex.avhs.data.VideoSource
import com.dortedex.lib.analytics.DataAnalyticsManager
import com.google.gson.JsonParseException
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.SSLException
import org.json.JSONException
import retrofit2.Call

class ApiClient(providerAddress: String) {

    companion object {
        /**
         * Needs a non-null body: executeCallRaw turns a null body into ApiError.GENERIC, and the
         * SPEC wrapper is then converted with toModel().
         */
        fun <SPEC : ApiModellable<T>, T : Any?> executeCall(call: Call<SPEC>, token: CancellationToken? = null): T {
            return executeCallRaw(call, token).toModel()
        }

        /**
         * Returns the body of a successful response, which may be null. A non-successful status is
         * thrown inside the try, so it comes out through the same classification and logging as
         * transport failures.
         */
        private fun <T : Any?> executeCallNullableResponse(call: Call<T>, token: CancellationToken? = null): T? {

            // Cancel the running call when the token gets cancelled
            if (token != null) {
                // When the token is cancelled, the registered Runnable cancels the in-flight call.
                // execute() then fails with an IOException, which the branch below reports as
                // CANCELLED because call.isCanceled is true.
                val reference = AtomicReference(call)
                token.register(Runnable { reference.get()?.cancel() })
            }

            // The success path returns from the function inside the try, so error only ever holds
            // a thrown exception.
            var error: Exception = try {
                val response = call.execute()

                if (response.isSuccessful) {
                    return response.body()
                }

                val apiError = ApiError.from(response.code()).with(response.message())

                throw ApiErrorException(apiError)
            }
            catch (exception: Exception) {
                exception
            }

            // The order of branches matters: SSLException extends IOException, so it must be
            // matched before the IOException branch or TLS failures would be reported as
            // connectivity errors.
            when (error) {
                is JSONException, is JsonParseException -> error = ApiErrorException(ApiError.JSON_EXCEPTION, error)
                is SSLException -> error = ApiErrorException(ApiError.SSL_EXCEPTION, error)

                is IOException -> {
                    error = when {
                        // Cancellation is recognised from the call's own state, not the exception
                        // type, and the CANCELLED error carries no cause.
                        call.isCanceled -> ApiErrorException(ApiError.CANCELLED)
                        else -> ApiErrorException(ApiError.CONNECTIVITY_ERROR, error)
                    }
                }

                else -> {
                    //Just log and throw(rethrow) the exception
                }
            }

            // Every failure is logged as non-fatal before it is thrown, including user
            // cancellations and HTTP error statuses.
            DataAnalyticsManager.getInstance().logNonFatalError(error)

            throw error
        }

        /**
         * Used where the body itself is needed (raw streams) or must merely be present. An empty
         * body counts as a GENERIC error.
         */
        private fun <T : Any> executeCallRaw(call: Call<T>, token: CancellationToken? = null): T {
            return executeCallNullableResponse(call, token) ?: throw ApiErrorException(ApiError.GENERIC)
        }

        /**
         * Mutable static slot that Java sees as ApiClient.shared. It starts null and nothing in
         * this class assigns it.
         */
        @JvmField
        var shared: ApiClient? = null
    }

    /**
     * Each accessor is synchronized on the monitor, so credentials written after login are seen by
     * the threads that issue requests.
     */
    class SessionMonitor(@get:Synchronized val providerAddress: String) {

        companion object {
            /**
             * sessionId holds this value whenever no session is set: at construction and after
             * clear().
             */
            private const val DEFAULT_TOKEN = "default.00000000000000000000000000000000"
        }

        /**
         * username and password have private setters, so only setAuthenticated and clear change
         * them.
         */
        @get:Synchronized var username: String? = null; private set
        @get:Synchronized var password: String? = null; private set
        /**
         * Unlike username and password, sessionId also has a public synchronized setter.
         */
        @get:Synchronized @set:Synchronized var sessionId = DEFAULT_TOKEN

        /**
         * Derived only from password. sessionId is not consulted, so a changed sessionId does not
         * affect this flag.
         */
        val isAuthenticated: Boolean @Synchronized get() = password != null

        @Synchronized
        fun setAuthenticated(username: String, password: String, sessionId: String) {
            this.username = username
            this.password = password
            this.sessionId = sessionId
        }

        @Synchronized
        fun clear() {
            username = null
            password = null
            sessionId = DEFAULT_TOKEN
        }
    }

    /**
     * The same monitor instance is passed to both providers, so login and logout here affect every
     * request they build.
     */
    private val sessionMonitor = SessionMonitor(providerAddress)

    private val restProvider = RestServiceProvider(sessionMonitor)
    /**
     * Depends on restProvider.preAuthService, so restProvider must be initialised first; Kotlin
     * runs property initialisers in declaration order.
     */
    private val legacyProvider = LegacyServiceProvider(restProvider.preAuthService, sessionMonitor)

    @Throws(ApiErrorException::class)
    fun login(username: String, password: String, token: CancellationToken? = null) {
        // If the login call throws, setAuthenticated is never reached and any previous session
        // state stays as it was.
        val session = executeCall(restProvider.preAuthService.authLogin(LoginBody(username, password)), token)

        sessionMonitor.setAuthenticated(username, password, session.token)
    }

    @Throws(ApiErrorException::class)
    fun logout() {
        // Accepts an empty body. If this throws, clear() is skipped and the local session remains.
        // It takes no cancellation token.
        executeCallNullableResponse(restProvider.authService.authLogout())
        sessionMonitor.clear()
    }

    fun resetPassword(username: String, email: String, token: CancellationToken? = null) {
        // The response body is discarded, and a null body is accepted.
        executeCallNullableResponse(restProvider.preAuthService.authPasswordReset(PasswordResetBody(username, email)), token)
    }

    fun retrieveUser(token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.userRetrieve(), token)

    fun retrieveStreamProfiles(token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.streamProfileRetrieve(), token)

    fun retrieveStreamProfiles(deviceId: String, videoSourceId: Int, token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.streamProfileRetrieve(VideoSourceIdBody(deviceId, videoSourceId)), token)

    fun retrieveSites(token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.siteRetrieve(), token)

    fun retrieveSite(siteId: Int, token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.siteRetrieve(SiteIdBody(siteId)), token).firstOrNull()

    fun retrieveAlarmZones(siteId: Int, token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.siteRetrieveAlarmZone(SiteIdBody(siteId)), token)

    @Suppress("SameParameterValue")
    fun retrieveAlarmZone(alarmZoneId: String, token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.siteRetrieveAlarmZone(AlarmZoneIdBody(alarmZoneId)), token)

    fun updateArmSetting(siteId: Int, armSetting: AlarmZone.ArmSetting, token: CancellationToken? = null) {
        // The body is ignored, but it must be non-null or ApiError.GENERIC is thrown.
        executeCallRaw(legacyProvider.apiService.siteUpdateArmSetting(SiteArmSettingBody(siteId, armSetting)), token)
    }

    @Suppress("SameParameterValue")
    fun updateArmSetting(alarmZoneId: String, armSetting: AlarmZone.ArmSetting, token: CancellationToken? = null) {
        executeCallRaw(legacyProvider.apiService.siteUpdateArmSetting(AlarmZoneArmSettingBody(alarmZoneId, armSetting)), token)
    }

    fun retrieveApiVersion(token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.publicVersion(), token)

    fun retrieveLiveStreamingInfo(streamProfileId: Int, timeout: Int, directConnection: Boolean, token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.mediaGetLive(LiveBody(streamProfileId, timeout, directConnection)), token)

    fun retrievePlaybackStreamingInfo(eventId: String, timeout: Int, directConnection: Boolean, offset: Long, protocol: String, token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.mediaGetPlayback(PlaybackBody(eventId, timeout, directConnection, offset, arrayOf(protocol))), token)

    fun createMediaContainer(token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.mediaContainerCreate(), token)

    fun addMediaToContainer(containerId: String, videoSource: VideoSource, startTime: Long, stopTime: Long, token: CancellationToken? = null) {
        // A video source without a parent device sends "" as the device id instead of failing
        // locally.
        executeCallRaw(legacyProvider.apiService.mediaContainerAddVideoSource(MediaContainerBody(containerId, videoSource.parentDevice?.id ?: "", videoSource.id, startTime, stopTime)), token)
    }

    /**
     * Uses the export service, not apiService. The pair is the body stream and its
     * contentLength(), which OkHttp reports as -1 when unknown. The caller owns the stream and
     * must close it.
     */
    fun finalizeMediaContainer(containerId: String, token: CancellationToken? = null) =
        executeCallRaw(legacyProvider.exportApiService.mediaContainerFinalize(containerId), token).let {
            Pair(it.byteStream(), it.contentLength())
        }

    fun retrieveEvents(videoSource: VideoSource, startTime: Long, stopTime: Long, token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.eventRetrieve(EventsBody(startTime, stopTime, arrayOf(videoSource.uniqueId))), token)

    fun retrieveDevices(deviceIds: List<String>, token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.deviceRetrieve(DeviceIdsBody(deviceIds.toTypedArray())), token)

    fun retrieveDevices(token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.deviceRetrieve(), token)

    fun retrieveVideoSources(deviceIds: List<String>, token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.deviceRetrieveVideoSources(DeviceIdsBody(deviceIds.toTypedArray())), token)

    fun retrieveCapabilities(deviceIds: List<String>, token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.deviceCapabilities(DeviceIdsBody(deviceIds.toTypedArray())), token)

    fun retrieveSnapshot(streamProfileId: Int, token: CancellationToken? = null) =
        executeCallRaw(legacyProvider.apiService.deviceGetSnapshot(StreamProfileIdBody(streamProfileId)), token).byteStream()

    @Suppress("unused")
    fun retrieveAudioTransmitUrl(deviceId: String, token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.deviceGetAudioTransmitUrl(DeviceIdBody(deviceId)), token)

    fun retrievePtzUrl(deviceId: String, token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.deviceGetPtzUrl(DeviceIdBody(deviceId)), token)

    fun retrievePtzPresets(deviceId: String, token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.deviceGetPtzPresets(DeviceIdBody(deviceId)), token)

    fun retrieveRelatedSpeakers(deviceIds: List<String>, token: CancellationToken? = null) =
        executeCall(legacyProvider.apiService.deviceGetSpeakerRelations(RelationsBody(deviceIds.map(RelationsBody::Relation).toTypedArray())), token)

    fun setOutputState(deviceId: String, action: String, portId: Int, token: CancellationToken? = null) {
        executeCallRaw(legacyProvider.apiService.deviceSetOutputState(OutputStateBody(deviceId, action, portId)), token)
    }

    @Suppress("unused")
    fun getViewerCredentials(deviceId: String) =
        executeCall(legacyProvider.apiService.deviceGetViewerCredentials(DeviceIdsBody(arrayOf(deviceId))))

    @Throws(ApiErrorException::class)
    fun createCommunicationChannel(token: String) {
        // Here token is the channel value sent to the server, not a CancellationToken. The channel
        // is named after Build.MODEL, and the converted result is discarded.
        executeCall(restProvider.apiService.communicationChannelsCreate(CommunicationChannelsBody(name = Build.MODEL, value = token)))
    }

    @Throws(ApiErrorException::class)
    fun deleteCommunicationChannel(channelId: String) =
        executeCallRaw(restProvider.apiService.communicationChannelsDelete(channelId))

    @Throws(ApiErrorException::class)
    fun listCommunicationChannels(token: String? = null) =
        executeCallRaw(restProvider.apiService.communicationChannelsList(token)).map { it.toModel() }
}
