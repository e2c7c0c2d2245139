/*
 * The SDK's own configuration, stored under the "sdk-config" map, with all read logic inherited
 * from BaseConfig.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.moshi.TapsellMoshi
import javax.inject.Inject

class CoreConfig @Inject constructor(
    moshi: TapsellMoshi,
    storage: TapsellStorage
) : BaseConfig("sdk-config", storage, moshi)
