/*
 * Starts Tapsell automatically when the app process starts. It does this through a content
 * provider, which Android creates from the manifest before Application.onCreate. onCreate wires
 * memoized providers around the Context and reads the manifest configuration through them. It
 * calls Initializer.initialize only when that configuration's auto-init flag is on. The provider's
 * data methods are inert stubs, so it serves no content.
 */
package ir.tapsell.mediation.core.internal.init

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.ApplicationInfoFactory
import ir.tapsell.mediation.core.internal.CoreLifecycleFactory
import ir.tapsell.mediation.core.internal.GoogleServicesHelperFactory
import ir.tapsell.mediation.core.internal.ManifestConfigFactory
import ir.tapsell.mediation.core.internal.OkHttpClientFactory
import ir.tapsell.mediation.core.internal.TapsellConfigFactory
import ir.tapsell.mediation.core.internal.TapsellConfigProviderFactory
import ir.tapsell.mediation.core.internal.TapsellLogcatHandlerFactory
import ir.tapsell.mediation.core.internal.TapsellMoshiFactory
import ir.tapsell.mediation.core.internal.TapsellStorageFactory
import ir.tapsell.mediation.core.internal.TaskSchedulerFactory
import ir.tapsell.mediation.core.internal.UserIdHolderFactory
import ir.tapsell.mediation.core.internal.UserIdProviderFactory
import ir.tapsell.mediation.core.internal.WorkerManagerInitCheckerFactory
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import dagger.internal.Preconditions
import dagger.internal.SingleCheck

class InitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // When context is null nothing is initialized, but true is still returned so the provider
        // is still created.
        if (context != null) {
            // Build the dependency graph needed to read the manifest configuration
            val checkedContext = Preconditions.checkNotNull(context)
            Preconditions.checkBuilderRequirement(checkedContext, Context::class.java)
            // DoubleCheck makes get() build the instance once under a lock and return that same
            // instance afterwards. SingleCheck, used below, also caches the instance but without
            // that lock.
            val coreLifecycleProvider = DoubleCheck.provider<_>(CoreLifecycleFactory.INSTANCE)
            val moshiProvider = DoubleCheck.provider<_>(TapsellMoshiFactory.INSTANCE)
            // InstanceFactory turns the existing Context into a provider, so the other factories
            // can take it as a dependency.
            val contextFactory = InstanceFactory.create(checkedContext)
            val tapsellStorageFactory = TapsellStorageFactory(moshiProvider, contextFactory)
            val userIdHolderProvider = SingleCheck.provider(UserIdHolderFactory(tapsellStorageFactory))
            DoubleCheck.provider<_>(OkHttpClientFactory(contextFactory, userIdHolderProvider))
            val taskSchedulerProvider =
                SingleCheck.provider(TaskSchedulerFactory(contextFactory, coreLifecycleProvider, tapsellStorageFactory))
            val applicationInfoFactory = ApplicationInfoFactory(contextFactory)
            SingleCheck.provider(GoogleServicesHelperFactory(contextFactory, applicationInfoFactory))
            val coreConfigProvider =
                DoubleCheck.provider<_>(TapsellConfigFactory(moshiProvider, tapsellStorageFactory))
            // The manifest configuration depends only on application info, which in turn depends
            // only on the Context.
            val manifestConfigProvider = DoubleCheck.provider<_>(ManifestConfigFactory(applicationInfoFactory))
            DoubleCheck.provider<_>(TapsellLogcatHandlerFactory(coreConfigProvider))
            SingleCheck.provider(WorkerManagerInitCheckerFactory(coreLifecycleProvider, contextFactory))
            val userIdProviderFactory = UserIdProviderFactory(
                coreLifecycleProvider,
                userIdHolderProvider,
                taskSchedulerProvider,
                coreConfigProvider
            )
            SingleCheck.provider(
                TapsellConfigProviderFactory(
                    taskSchedulerProvider,
                    coreConfigProvider,
                    coreLifecycleProvider,
                    userIdProviderFactory
                )
            )
            // The first get() builds the manifest configuration through application info and the
            // Context.
            val manifestConfig = manifestConfigProvider.get()
            // Only a true autoInit value starts initialization; otherwise an info line is logged
            // and nothing else happens.
            if (manifestConfig.autoInit)
                // The non-null assertion holds because the outer branch has already checked
                // context.
                Initializer.initialize(context!!)
            else
                Log.i(LogTag.T_TAPSELL.value, "Tapsell auto-initialization disabled by manifest flag.")
        } else {
            Log.w(LogTag.T_TAPSELL.value, "Tapsell Initializer: context is null, skipping auto-initialization.")
        }
        // Always true, so a skipped or disabled start-up never stops the provider from being
        // created.
        return true
    }

    /**
     * Like insert, query, update and getType, this does nothing and reports no rows or no result.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }
}
