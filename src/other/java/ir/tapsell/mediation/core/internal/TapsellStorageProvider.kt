/*
 * Lazily creates and caches a single TapsellStorage from the shared Moshi and an application
 * context. Later calls return the cached instance.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.di.AppComponentHolder
import ir.tapsell.mediation.core.di.ContextStore
import ir.tapsell.mediation.core.moshi.MoshiHolder
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.utils.common.di.Provider

abstract class TapsellStorageProvider : Provider {

    companion object {
        private var storage: TapsellStorage? = null

        fun storage(): TapsellStorage {
            if (storage == null) {
                if (MoshiHolder.instance == null) {
                    MoshiHolder.instance = TapsellMoshi()
                }
                val moshi = MoshiHolder.instance!!

                // With no stored context, it is taken from the app component and cached. If that
                // component is not set yet, this call throws UninitializedPropertyAccessException.
                if (ContextStore.context == null) {
                    ContextStore.context = (AppComponentHolder.instance
                        ?: throw UninitializedPropertyAccessException(
                            "lateinit property instance has not been initialized"
                        )).context
                }
                val context = ContextStore.context!!

                storage = TapsellStorage(moshi, context)
            }
            return storage!!
        }
    }
}
