/*
 * Holds a single lazily built `RemoteDataSource` shared by all callers. Its dependencies come from
 * the other holders' `get` calls at first use.
 */
package ir.tapsell.mediation.core.network

import ir.tapsell.mediation.core.internal.CoreConfigHolder
import ir.tapsell.mediation.core.moshi.MoshiHolder
import ir.tapsell.mediation.core.network.model.DeviceInfoModelProviderHolder
import ir.tapsell.mediation.core.utils.common.di.Provider

abstract class RemoteDataSourceProvider : Provider {
	companion object {
		private lateinit var instance: RemoteDataSource
		fun get(): RemoteDataSource {
			// Only the first call constructs the instance, so the other holders must be ready by
			// then. Later calls return that same object.
			if (!::instance.isInitialized)
				instance = RemoteDataSource(
					deviceInfoModelProvider = DeviceInfoModelProviderHolder.get(),
					tapsellConfig = CoreConfigHolder.get(),
					moshi = MoshiHolder.get(),
					serviceGenerator = ServiceGeneratorHolder.get(),
				)
			return instance
		}
	}
}
