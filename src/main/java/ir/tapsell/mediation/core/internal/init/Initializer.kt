/*
 * Runs Tapsell start-up once per process and logs any failure instead of throwing it. Each known
 * component is loaded by reflection and initialized, and its sub-components follow in order. After
 * that, the core component goes to a pre-init runnable on cpuExecutor. A lock-guarded flag turns
 * repeat calls into no-ops. registeredComponents records the components that succeeded, so later
 * ones can check their dependencies, and it is cleared once they are post-initialized.
 */
package ir.tapsell.mediation.core.internal.init

import android.content.Context
import android.util.Log
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.TapsellLogcatHandler
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.internal.log.Tlog

@SuppressWarnings("unused")
object Initializer {

    private val lock = Object()
    @Volatile
    private var initialized = false
    private val registeredComponents = mutableMapOf<String, TapsellComponentInitializer>()

    @JvmStatic
    fun initialize(context: Context) {
        // The flag is set before any work starts. A second caller therefore returns at once,
        // whether the first run is still going or has failed, and a failed run is never retried.
        synchronized(lock) {
            if (initialized) {
                Log.i(LogTag.T_TAPSELL.value, "Tapsell already initialized, skipping.")
                return
            }
            initialized = true
        }
        try {
            Log.i(LogTag.T_TAPSELL.value, "Starting Tapsell initialization")

            initializeComponents(context)
            // If the core component is unavailable, the warning's Unit result is returned; no
            // component is registered then, since every other one depends on Core.
            val core = TapsellInternals.getComponent(CoreComponent::class.java) ?: return Tlog.warn(
                LogTag.T_INIT,
                "Initialization will not proceed since the core component is not available"
            )

            Tlog.debug(
                LogTag.T_INIT,
                "Tapsell pre initialization complete",
                "Available Services" to TapsellInternals.componentsByName.keys.joinToString()
            )

            cpuExecutor(PostInitializeAction(core, Initializer, context))

        } catch (e: Exception) {
            // AssertionError is an Error, not an Exception, so it needs its own catch; other
            // Errors still propagate.
            logInitializationFailure(e)
        } catch (e: AssertionError) {
            logInitializationFailure(e)
        }
    }

    internal fun postInitializeComponents(context: Context) {
        registeredComponents.values.forEach { it.postInitialize(context) }
        // Clear temporary reference to initializers after initialization is complete
        registeredComponents.clear()
    }

    private fun logInitializationFailure(e: Throwable) {
        Tlog.error(LogTag.T_INIT, e)
        if (Tlog.logHandlers.none { it is TapsellLogcatHandler })
            Log.e(LogTag.T_TAPSELL.value, "Initializing Tapsell failed", e)
    }

    private fun initializeComponents(context: Context) {
        TapsellInternals.TAPSELL_COMPONENTS.forEach { initializeComponent(it, context) }
    }

    private fun initializeComponent(descriptor: ComponentDescriptor, context: Context) {
        // A missing class is skipped silently, except for Core, which gets an error below.
        val initializerClass = try {
            Class.forName(descriptor.initializerClass)
        } catch (_: ClassNotFoundException) {
            null
        }
        if (initializerClass != null) {
            val component = instantiateComponent(initializerClass, descriptor, context)
            // Sub-components are initialized right after their parent, depth-first, so they can
            // name the parent as a dependency; if the parent fails, all of them are skipped.
            component?.getSubComponents()?.forEach { sub -> initializeComponent(sub, context) }
        } else if (descriptor.name == TapsellInternals.CORE) {
            val message =
                "Unable to find Tapsell core component, this might be caused by incorrect proguard configurations"
            Tlog.error(LogTag.T_INIT, message)
            if (Tlog.logHandlers.none { it is TapsellLogcatHandler })
                Log.e(LogTag.T_TAPSELL.value, message)
        }
    }

    private fun instantiateComponent(
        initializerClass: Class<*>,
        descriptor: ComponentDescriptor,
        context: Context
    ): TapsellComponentInitializer? {
        // Every dependency must already be registered, which means it comes earlier in the list or
        // as an earlier sub-component. For example, with dependencies ["Core"] and a failed Core,
        // this warns and returns null.
        descriptor.dependencies.forEach {
            if (!registeredComponents.containsKey(it)) {
                Tlog.warn(
                    LogTag.T_INIT,
                    "Tapsell component ${descriptor.name} exists but cannot be initialized since it has $it as a dependency"
                )
                return null
            }
        }
        return try {
            // This needs a no-argument constructor. A class of the wrong type throws
            // ClassCastException, which is caught below, and so is an exception from initialize.
            val tapsellComponentInitializer = initializerClass.newInstance() as TapsellComponentInitializer
            tapsellComponentInitializer.initialize(context)
            // Record the component as initialized so that dependent components can be initialized
            registeredComponents[descriptor.name] = tapsellComponentInitializer
            tapsellComponentInitializer
        } catch (e: Exception) {
            Tlog.error(LogTag.T_INIT, e)
            if (Tlog.logHandlers.none { it is TapsellLogcatHandler })
                Log.e(LogTag.T_TAPSELL.value, "Could not initialize Tapsell", e)
            null
        }
    }
}
