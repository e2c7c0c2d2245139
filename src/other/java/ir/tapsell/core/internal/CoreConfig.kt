/*
 * Core SDK settings, kept in the persisted map named "sdk-config".
 */
package ir.tapsell.core.internal

import ir.tapsell.core.moshi.TapsellMoshi

internal class CoreConfig(
    moshi: TapsellMoshi,
    storage: TapsellStorage,
) : BaseConfig("sdk-config", storage, moshi)
