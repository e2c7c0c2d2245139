/*
 * Keeps the fixed table of known Tapsell component descriptors and a runtime registry of component
 * instances. The registry is two maps: one keyed by component class and one keyed by name.
 * registerComponent fills both at once, and getComponent or getComponentByName read them back, so
 * a component must be registered before it can be looked up. Descriptors refer to each other
 * through the name constants declared here.
 */
package ir.tapsell.core.internal

import ir.tapsell.core.internal.init.ComponentDescriptor
import ir.tapsell.core.internal.init.TapsellModuleComponent

/**
 * All representations of Tapsell components that should be usable by higher level Tapsell modules
 *
 * **Note:** All Tapsell internal components must be registered here
 */
object TapsellInternals {
    const val CORE = "Core"
    const val SENTRY = "Sentry"
    const val SESSION = "Session"
    const val CLOCK = "Clock"
    const val MEDIATOR = "Mediator"

    /**
     * Initializers are named by fully qualified class name strings, and dependencies are
     * descriptor names; for example, Session lists Core and Sentry.
     */
    internal val TAPSELL_COMPONENTS = listOf(
        ComponentDescriptor(CORE, "ir.tapsell.core.CoreInitializer"),
        ComponentDescriptor(
            SENTRY,
            "ir.tapsell.sentry.SentryInitializer",
            dependencies = listOf(CORE)
        ),
        ComponentDescriptor(
            CLOCK,
            "ir.tapsell.clock.ClockInitializer",
            dependencies = listOf(CORE)
        ),
        ComponentDescriptor(
            SESSION,
            "ir.tapsell.session.SessionInitializer",
            dependencies = listOf(CORE, SENTRY)
        ),
        ComponentDescriptor(
            MEDIATOR,
            "ir.tapsell.mediation.MediatorInitializer",
            dependencies = listOf(CORE, SENTRY)
        )
    )

    @Suppress("MemberVisibilityCanBePrivate")
    internal val components = mutableMapOf<Class<out TapsellModuleComponent>, TapsellModuleComponent>()
    /**
     * Kept in step with components by registerComponent, so both maps hold the same instances.
     */
    internal val componentsByName = mutableMapOf<String, TapsellModuleComponent>()

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mediationApplicationId: String

    @Suppress("UNCHECKED_CAST")
    fun <T : TapsellModuleComponent> getComponent(componentClass: Class<T>): T? {
        // Returns null only when nothing is registered for the class, because T is erased and as?
        // T does not check it.
        return components[componentClass] as? T
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : TapsellModuleComponent> getComponentByName(componentName: String): T? {
        return componentsByName[componentName] as? T
    }

    fun registerComponent(
        name: String,
        componentClass: Class<out TapsellModuleComponent>,
        component: TapsellModuleComponent
    ) {
        // Registering an existing class or name again replaces the earlier instance.
        components[componentClass] = component
        componentsByName[name] = component
    }

    fun registerPlatform(name: String) {
        setPlatform(name)
    }
}
