/*
 * An accessor interface for the core module's shared services. CoreInitializer registers a
 * CoreComponentImpl against it under "Core". During postInitialize it takes the log handler,
 * WorkManager checker, advertising info, application info and config provider from that component.
 */
package ir.tapsell.di

import android.content.Context
import ir.tapsell.AdvertisingInfoProvider
import ir.tapsell.LogcatLogHandler
import ir.tapsell.TapsellConfigProvider
import ir.tapsell.UserIdSession
import ir.tapsell.WorkManagerInitChecker
import ir.tapsell.internal.CoreLifecycle
import ir.tapsell.internal.TapsellConfig
import ir.tapsell.internal.TapsellStorage
import ir.tapsell.internal.init.TapsellModuleComponent
import ir.tapsell.internal.task.TaskScheduler
import ir.tapsell.moshi.TapsellMoshi
import ir.tapsell.network.model.DeviceInfoModelProvider
import ir.tapsell.user.UserInfoHolder
import ir.tapsell.utils.ApplicationInfoHelper
import ir.tapsell.utils.DeviceIdHelper
import ir.tapsell.utils.DeviceInfoHelper

interface CoreComponent : TapsellModuleComponent {
    fun context(): Context
    fun coreLifecycle(): CoreLifecycle
    fun tapsellMoshi(): TapsellMoshi
    fun tapsellStorage(): TapsellStorage
    fun taskScheduler(): TaskScheduler
    fun applicationInfoHelper(): ApplicationInfoHelper
    fun advertisingInfoProvider(): AdvertisingInfoProvider
    fun deviceInfoHelper(): DeviceInfoHelper
    fun deviceIdHelper(): DeviceIdHelper
    fun tapsellConfig(): TapsellConfig
    /**
     * CoreInitializer uses the config, task scheduler and core lifecycle exposed by this provider
     * to drive periodic and one-time config fetches.
     */
    fun tapsellConfigProvider(): TapsellConfigProvider
    fun workManagerInitChecker(): WorkManagerInitChecker
    /**
     * Returns a UserIdSession, although CoreInitializer gets its session from UserIdSessionHolder
     * instead.
     */
    fun userIdProvider(): UserIdSession
    fun userInfoHolder(): UserInfoHolder
    fun deviceInfoModelProvider(): DeviceInfoModelProvider
    fun logcatLogHandler(): LogcatLogHandler
}
