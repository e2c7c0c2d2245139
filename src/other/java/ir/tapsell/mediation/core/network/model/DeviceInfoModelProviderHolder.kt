/*
 * Lazily builds and caches one DeviceInfoModelProvider from device info, device ID and application
 * info helpers plus a services helper. Each of the three helpers is reused from its holder if one
 * is already stored there. Otherwise it is created with the context from context() and stored
 * back, so later users of that holder share it. After the first successful provide call, every
 * later call returns the same provider without touching the holders again.
 */
package ir.tapsell.mediation.core.network.model

import android.content.Context
import ir.tapsell.mediation.core.di.AppComponentHolder
import ir.tapsell.mediation.core.di.ContextStore
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.core.utils.ApplicationInfoHelperHolder
import ir.tapsell.mediation.core.utils.DeviceIdHelper
import ir.tapsell.mediation.core.utils.DeviceIdHelperHolder
import ir.tapsell.mediation.core.utils.DeviceInfoHelper
import ir.tapsell.mediation.core.utils.DeviceInfoHelperHolder
import ir.tapsell.mediation.core.utils.ServicesHelperProvider
import ir.tapsell.mediation.core.utils.common.di.Provider

abstract class DeviceInfoModelProviderHolder : Provider {
    companion object {
        private lateinit var instance: DeviceInfoModelProvider

        private fun notInitialized(): Nothing =
            throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")

        // Caches the application context taken from the core component on first use.
        private fun context(): Context {
            if (ContextStore.instance == null) {
                ContextStore.instance = AppComponentHolder.instance.context
            }
            // This fallback throws only when the app component's context was itself null, leaving
            // ContextStore empty.
            return ContextStore.instance ?: notInitialized()
        }

        internal fun provide(): DeviceInfoModelProvider {
            // Helpers are created only when their holders are empty, so instances set up elsewhere
            // are reused rather than replaced.
            if (!this::instance.isInitialized) {
                if (DeviceInfoHelperHolder.instance == null) {
                    DeviceInfoHelperHolder.instance = DeviceInfoHelper(context())
                }
                val deviceInfoHelper =
                    DeviceInfoHelperHolder.instance ?: notInitialized()
                if (DeviceIdHelperHolder.instance == null) {
                    DeviceIdHelperHolder.instance = DeviceIdHelper(context())
                }
                val deviceIdHelper =
                    DeviceIdHelperHolder.instance ?: notInitialized()
                if (ApplicationInfoHelperHolder.instance == null) {
                    ApplicationInfoHelperHolder.instance = ApplicationInfoHelper(context())
                }
                val applicationInfoHelper =
                    ApplicationInfoHelperHolder.instance ?: notInitialized()
                // The services helper comes from its own provider rather than from a holder
                // checked here.
                val servicesHelper = ServicesHelperProvider.provide()
                instance =
                    DeviceInfoModelProvider(
                        deviceInfoHelper, deviceIdHelper, applicationInfoHelper, servicesHelper,
                        context()
                    )
            }
            return instance
        }
    }
}
