/*
 * Declares the accessors for the core services. CoreInitializer registers an implementation of
 * this interface under the name "Core", with this interface as its class key. Other code gets
 * shared objects such as the HTTP client, storage, scheduler and config through these accessors.
 */
package ir.tapsell.core.di

import android.content.Context

import ir.tapsell.core.ConfigRuntime
import ir.tapsell.core.LogcatLogHandler
import ir.tapsell.core.WorkManagerInitChecker
import ir.tapsell.core.internal.CoreConfig
import ir.tapsell.core.internal.CoreLifecycle
import ir.tapsell.core.internal.TapsellStorage
import ir.tapsell.core.internal.init.TapsellModuleComponent
import ir.tapsell.core.internal.task.TaskScheduler
import ir.tapsell.core.moshi.TapsellMoshi
import ir.tapsell.core.network.ServiceGenerator
import ir.tapsell.core.network.model.DeviceInfoModelProvider
import ir.tapsell.core.user.UserIdProvider
import ir.tapsell.core.utils.ApplicationInfoHelper
import ir.tapsell.core.utils.DeviceIdHelper
import ir.tapsell.core.utils.DeviceInfoHelper
import ir.tapsell.core.utils.GoogleServicesHelper

import okhttp3.OkHttpClient

interface CoreComponent : TapsellModuleComponent {
    fun context(): Context

    fun coreLifecycle(): CoreLifecycle

    fun tapsellMoshi(): TapsellMoshi

    fun okhttpClient(): OkHttpClient

    fun tapsellStorage(): TapsellStorage

    fun serviceGenerator(): ServiceGenerator

    fun taskScheduler(): TaskScheduler

    fun applicationInfoHelper(): ApplicationInfoHelper

    fun googleServicesHelper(): GoogleServicesHelper

    fun deviceInfoHelper(): DeviceInfoHelper

    fun deviceIdHelper(): DeviceIdHelper

    /**
     * Returns the CoreConfig itself. tapsellConfigProvider returns a ConfigRuntime, which
     * CoreInitializer uses for the config, the task scheduler and the user id provider.
     */
    fun tapsellConfig(): CoreConfig

    fun tapsellConfigProvider(): ConfigRuntime

    /**
     * CoreInitializer wraps this checker in WorkManagerInitRunnable and runs it on the CPU
     * executor during postInitialize.
     */
    fun workManagerInitChecker(): WorkManagerInitChecker

    fun userIdProvider(): UserIdProvider

    fun deviceInfoModelProvider(): DeviceInfoModelProvider

    /**
     * CoreInitializer adds this handler to Tlog at the start of postInitialize.
     */
    fun logcatLogHandler(): LogcatLogHandler

}
