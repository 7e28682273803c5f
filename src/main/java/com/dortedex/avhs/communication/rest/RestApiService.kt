/*
 * Declares the REST endpoints for login, logout, password reset and communication-channel list,
 * create and delete as a Retrofit interface. Retrofit builds the implementation and binds the
 * relative paths to its configured base URL. Each method returns an unexecuted Call, so callers
 * choose whether to run it synchronously or enqueue it.
 */
package com.dortedex.avhs.communication.rest

import com.dortedex.avhs.communication.models.CommunicationChannelsBody
import com.dortedex.avhs.communication.models.CommunicationChannelsResponse
import com.dortedex.avhs.communication.models.LoginBody
import com.dortedex.avhs.communication.models.LoginResponse
import com.dortedex.avhs.communication.models.PasswordResetBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RestApiService {
    @POST("login")
    fun authLogin(@Body body: LoginBody): Call<LoginResponse>

    /**
     * The default Any() gives the POST a body that the configured converter serializes, so callers
     * don't have to pass one.
     */
    @POST("logout")
    fun authLogout(@Body emptyBody: Any = Any()): Call<Void>

    @POST("passwordReset")
    fun authPasswordReset(@Body body: PasswordResetBody): Call<Void>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null token requests the list
     * with no filter[value] restriction.
     */
    @GET("communicationChannels")
    fun communicationChannelsList(@Query("filter[value]") token: String?)
            : Call<List<CommunicationChannelsResponse>>

    @POST("communicationChannels")
    fun communicationChannelsCreate(@Body body: CommunicationChannelsBody)
            : Call<CommunicationChannelsResponse>

    /**
     * Retrofit URL-encodes channelId before putting it into the path segment.
     */
    @DELETE("communicationChannels/{channelId}")
    fun communicationChannelsDelete(@Path("channelId") channelId: String)
            : Call<Void>
}
