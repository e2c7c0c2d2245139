/*
 * Declares the suspending HTTP calls Retrofit implements; each returns the whole Response, so
 * callers can check the status code as well as the body.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.network.model.UserIdRequest
import ir.tapsell.mediation.core.network.model.UserIdResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The API server's calls, relative to the configured apiBaseUrl.
 */
internal interface ConfigApiService {
    @GET("sdk/config")
    suspend fun getSdkConfig(): Response<Map<String, Any>>

    @POST("sdk/user-id")
    suspend fun fetchUserId(@Body userIdRequest: UserIdRequest): Response<UserIdResponse>
}
