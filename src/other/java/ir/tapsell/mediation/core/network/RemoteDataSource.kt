/*
 * Fetches the device's user id from the remote API. A Retrofit service is created once, at
 * construction, against the configured base URL. Both suspend methods switch to the IO dispatcher
 * and wrap any thrown exception in a `Result` instead of propagating it.
 */
package ir.tapsell.mediation.core.network

import ir.tapsell.mediation.core.apiBaseUrl
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.network.model.DeviceInfoModelProvider
import ir.tapsell.mediation.core.network.model.UserIdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoteDataSource(
	val deviceInfoModelProvider: DeviceInfoModelProvider,
	tapsellConfig: CoreConfig,
	moshi: TapsellMoshi,
	serviceGenerator: ServiceGenerator,
) {
	val api: UserIdApi = serviceGenerator.createService(
		baseUrl = tapsellConfig.apiBaseUrl,
		clazz = UserIdApi::class.java,
		moshi = moshi,
	)

	suspend fun fetchDeviceInfo() = withContext(Dispatchers.IO) {
		runCatching { deviceInfoModelProvider.getDeviceInfo() }
	}

	/**
	 * A successful response with a missing body or id yields an empty string. A non-success status
	 * becomes a failed `Result` holding a `TapsellException` with its code and message.
	 */
	suspend fun fetchUserId(): Result<String?> = withContext(Dispatchers.IO) {
		runCatching {
			api.getUserId(
				mediationApplicationId = TapsellInternals.mediationApplicationId,
				request = UserIdRequest(deviceInfo = deviceInfoModelProvider.getDeviceInfo()),
			).let {
				if (it.isSuccessful)
					it.body()?.userId ?: ""
				else
					throw TapsellException(
						"Error fetching user-id: ${it.code()} - ${it.message()}"
					)
			}
		}
	}
}
