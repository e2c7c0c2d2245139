/*
 * Wraps a Retrofit service, built against the configured API base URL, that fetches the SDK
 * configuration and a server-assigned user id. Each call switches to the IO dispatcher and returns
 * a Result. Network exceptions and non-2xx responses therefore come back as failures instead of
 * being thrown to the caller.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.apiBaseUrl
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.network.ServiceGenerator
import ir.tapsell.mediation.core.network.model.DeviceInfoModelProvider
import ir.tapsell.mediation.core.network.model.UserIdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ConfigRepository(
    private val deviceInfoModelProvider: DeviceInfoModelProvider,
    tapsellConfig: CoreConfig,
    moshi: TapsellMoshi,
    serviceGenerator: ServiceGenerator,
) {

    private val apiService =
        serviceGenerator.createService(
            baseUrl = tapsellConfig.apiBaseUrl,
            serviceClass = ConfigApiService::class.java,
            moshi = moshi,
        )

    /**
     * A successful response with an empty body yields an empty map inside a success, not a
     * failure.
     */
    suspend fun fetchSdkConfig(): Result<Map<*, *>> =
        withContext(Dispatchers.IO) {
            runCatching {
                val response = apiService.getSdkConfig()

                if (response.isSuccessful) {
                    response.body() ?: mapOf<String, Any>()
                } else {
                    // Thrown inside runCatching, so it becomes Result.failure carrying the HTTP
                    // code and message.
                    throw TapsellException(
                        "Error fetching sdk config: ${response.code()} - ${response.message()}",
                    )
                }
            }
        }

    suspend fun fetchUserId(): Result<String> =
        withContext(Dispatchers.IO) {
            runCatching {
                val response =
                    apiService.fetchUserId(
                        userIdRequest = UserIdRequest(deviceInfoModelProvider.getDeviceInfo()),
                    )
                if (response.isSuccessful) {
                    // A missing body or missing userId yields an empty string inside a success, so
                    // callers cannot tell it from a real id by the Result alone.
                    response.body()?.userId ?: ""
                } else {
                    throw TapsellException(
                        "Error fetching user-id: ${response.code()} - ${response.message()}",
                    )
                }
            }
        }
}
