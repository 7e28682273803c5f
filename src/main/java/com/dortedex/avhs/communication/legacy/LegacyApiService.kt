/*
 * Declares the Retrofit endpoints for the legacy server. Each one is a relative path with a fixed
 * query string, resolved against the base URL of the Retrofit instance that creates this
 * interface. Each method only builds an unexecuted Call, and nothing is sent until the caller runs
 * execute or enqueue. A Call runs at most once, so a retry needs clone. Several actions are
 * declared twice with the same annotation but different body types, so one server action can be
 * sent with different body shapes.
 */
package com.dortedex.avhs.communication.legacy

import com.dortedex.avhs.communication.models.AlarmZoneArmSettingBody
import com.dortedex.avhs.communication.models.AlarmZoneIdBody
import com.dortedex.avhs.communication.models.AlarmZonesResponse
import com.dortedex.avhs.communication.models.CapabilitiesResponse
import com.dortedex.avhs.communication.models.DeviceIdBody
import com.dortedex.avhs.communication.models.DeviceIdsBody
import com.dortedex.avhs.communication.models.DevicesResponse
import com.dortedex.avhs.communication.models.EventsBody
import com.dortedex.avhs.communication.models.EventsResponse
import com.dortedex.avhs.communication.models.LiveBody
import com.dortedex.avhs.communication.models.MediaContainerBody
import com.dortedex.avhs.communication.models.MediaContainerCreateResponse
import com.dortedex.avhs.communication.models.OutputStateBody
import com.dortedex.avhs.communication.models.PlaybackBody
import com.dortedex.avhs.communication.models.ProxyUrlResponse
import com.dortedex.avhs.communication.models.PtzPresetsResponse
import com.dortedex.avhs.communication.models.RelationsBody
import com.dortedex.avhs.communication.models.ServerInfoResponse
import com.dortedex.avhs.communication.models.SiteArmSettingBody
import com.dortedex.avhs.communication.models.SiteIdBody
import com.dortedex.avhs.communication.models.SitesResponse
import com.dortedex.avhs.communication.models.SpeakerRelationsResponse
import com.dortedex.avhs.communication.models.StreamProfileIdBody
import com.dortedex.avhs.communication.models.StreamProfilesResponse
import com.dortedex.avhs.communication.models.StreamingInfoResponse
import com.dortedex.avhs.communication.models.UsersResponse
import com.dortedex.avhs.communication.models.VideoSourceIdBody
import com.dortedex.avhs.communication.models.VideoSourcesResponse
import com.dortedex.avhs.communication.models.ViewerCredentialsResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Retrofit service interface for the legacy API.
 *
 * Endpoints are grouped by resource: device, event, media, site, user,
 * stream profile and public. Most endpoints are POST requests with a JSON body;
 * endpoints without parameters send an empty `Any()` body by default.
 */
internal interface LegacyApiService {
    @POST("public.php?a=version")
    fun publicVersion(@Body emptyBody: Any = Any()): Call<ServerInfoResponse>

    @POST("user.php?a=retrieve&v=3")
    fun userRetrieve(@Body emptyBody: Any = Any()): Call<UsersResponse>

    /**
     * Both deviceRetrieve overloads post to the same URL. Calling with no argument resolves to the
     * Any overload, while passing a DeviceIdsBody picks this one, because Kotlin prefers the more
     * specific parameter type.
     */
    @POST("device.php?a=retrieve&v=3")
    fun deviceRetrieve(@Body requestBody: DeviceIdsBody): Call<DevicesResponse>

    @POST("device.php?a=retrieve&v=3")
    fun deviceRetrieve(@Body emptyBody: Any = Any()): Call<DevicesResponse>

    @POST("event.php?a=retrieve&short=true&v=2")
    fun eventRetrieve(@Body requestBody: EventsBody): Call<EventsResponse>

    /**
     * As with deviceRetrieve, the only difference between the two siteRetrieve overloads is the
     * body. Passing a SiteIdBody selects this overload, and calling with no argument sends the
     * default body.
     */
    @POST("site.php?a=retrieve")
    fun siteRetrieve(@Body requestBody: SiteIdBody): Call<SitesResponse>

    @POST("site.php?a=retrieve")
    fun siteRetrieve(@Body emptyBody: Any = Any()): Call<SitesResponse>

    /**
     * Both arm-setting overloads share one action and return the raw ResponseBody instead of a
     * decoded model. The caller has to close that body so OkHttp can release the connection.
     */
    @POST("site.php?a=update_arm_setting")
    fun siteUpdateArmSetting(@Body armSettingBody: SiteArmSettingBody): Call<ResponseBody>

    @POST("site.php?a=update_arm_setting")
    fun siteUpdateArmSetting(@Body armSettingBody: AlarmZoneArmSettingBody): Call<ResponseBody>

    /**
     * Both overloads decode into AlarmZonesResponse, whether the request names a site through
     * SiteIdBody or a zone through AlarmZoneIdBody.
     */
    @POST("site.php?a=retrieve_alarm_zone&v=2")
    fun siteRetrieveAlarmZone(@Body siteBody: SiteIdBody): Call<AlarmZonesResponse>

    @POST("site.php?a=retrieve_alarm_zone&v=2")
    fun siteRetrieveAlarmZone(@Body alarmZoneBody: AlarmZoneIdBody): Call<AlarmZonesResponse>

    @POST("device.php?a=retrieve_videosource")
    fun deviceRetrieveVideoSources(@Body deviceBody: DeviceIdsBody): Call<VideoSourcesResponse>

    @POST("stream_profile.php?a=retrieve")
    fun streamProfileRetrieve(@Body videoSourceIdBody: VideoSourceIdBody): Call<StreamProfilesResponse>

    @POST("stream_profile.php?a=retrieve")
    fun streamProfileRetrieve(@Body emptyBody: Any = Any()): Call<StreamProfilesResponse>

    @POST("device.php?a=get_viewer_credentials")
    fun deviceGetViewerCredentials(@Body deviceBody: DeviceIdsBody): Call<ViewerCredentialsResponse>

    @POST("device.php?a=get_relations")
    fun deviceGetSpeakerRelations(@Body relationsBody: RelationsBody): Call<SpeakerRelationsResponse>


    /**
     * Both this PTZ call and the audio-transmit call decode into ProxyUrlResponse, so one response
     * model serves two different device actions.
     */
    @POST("device.php?a=get_ptz_url&v=2")
    fun deviceGetPtzUrl(@Body deviceBody: DeviceIdBody): Call<ProxyUrlResponse>

    @POST("device.php?a=get_ptz_presets")
    fun deviceGetPtzPresets(@Body deviceBody: DeviceIdBody): Call<PtzPresetsResponse>

    @POST("device.php?a=get_audio_transmit_url")
    fun deviceGetAudioTransmitUrl(@Body deviceBody: DeviceIdBody): Call<ProxyUrlResponse>

    @POST("media.php?a=get_playback")
    fun mediaGetPlayback(@Body mediaBody: PlaybackBody): Call<StreamingInfoResponse>

    /**
     * Playback and live requests take different body types but both decode into
     * StreamingInfoResponse.
     */
    @POST("media.php?a=get_live")
    fun mediaGetLive(@Body mediaBody: LiveBody): Call<StreamingInfoResponse>

    /**
     * Takes no input beyond the default body and returns MediaContainerCreateResponse. The
     * container id that finalize needs is passed as a plain string.
     */
    @POST("media.php?a=container_create")
    fun mediaContainerCreate(@Body emptyBody: Any = Any()): Call<MediaContainerCreateResponse>

    @POST("media.php?a=container_add_videosource&v=2")
    fun mediaContainerAddVideoSource(@Body containerBody: MediaContainerBody): Call<ResponseBody>

    /**
     * This is the only GET here and it sends no body. Retrofit appends containerid to the query
     * string already in the path, so the request carries a, v and containerid together.
     */
    @GET("media.php?a=container_finalize&v=2")
    @Streaming
    // the response body is streamed instead of being buffered in memory
    fun mediaContainerFinalize(@Query("containerid") containerId: String): Call<ResponseBody>

    @POST("device.php?a=capabilities&v=5")
    fun deviceCapabilities(@Body request: DeviceIdsBody): Call<CapabilitiesResponse>

    /**
     * The snapshot comes back as a raw ResponseBody. Its bytes are not decoded here, and the
     * caller reads and closes it.
     */
    @POST("device.php?a=get_snapshot&v=2")
    fun deviceGetSnapshot(@Body body: StreamProfileIdBody): Call<ResponseBody>

    /**
     * Like the arm-setting calls, this returns an undecoded ResponseBody, which the caller must
     * inspect and close.
     */
    @POST("device.php?a=set_output_state")
    fun deviceSetOutputState(@Body outputBody: OutputStateBody): Call<ResponseBody>
}
