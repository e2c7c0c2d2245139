/*
 * Holds the SDK's process-wide registry of module components, keyed both by class and by name,
 * along with the fixed list of known components and their dependencies. registerComponent fills
 * both maps with the same instance. Lookups either return null on absence or, through
 * requireComponent, throw ComponentNotAvailableException.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.internal.init.ComponentDescriptor
import ir.tapsell.mediation.core.internal.init.ComponentNotAvailableException
import ir.tapsell.mediation.core.internal.init.TapsellModuleComponent

object TapsellInternals {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var mediationAppKey: MediationAppKey

    /**
     * A read-only view of the live backing map, so later registrations are visible through it.
     */
    internal val components: Map<Class<out TapsellModuleComponent>, TapsellModuleComponent>
        get() = _components

    internal val componentsByName: Map<String, TapsellModuleComponent>
        get() = _namedComponents

    private val _components = mutableMapOf<Class<out TapsellModuleComponent>, TapsellModuleComponent>()
    private val _namedComponents = mutableMapOf<String, TapsellModuleComponent>()


    const val CORE = "Core"
    const val SENTRY = "Sentry"
    const val SESSION = "Session"
    const val CLOCK = "Clock"
    const val MEDIATOR = "Mediator"

    /**
     * Dependencies refer to other entries by name, and each entry is listed after every component
     * it depends on. CORE depends on nothing.
     */
    internal val TAPSELL_COMPONENTS = listOf(
        ComponentDescriptor(
            name = CORE,
            initializerClass = "ir.tapsell.mediation.core.CoreInitializer"
        ),
        ComponentDescriptor(
            name = SENTRY,
            initializerClass = "ir.tapsell.mediation.sentry.SentryInitializer",
            dependencies = listOf(CORE)
        ),
        ComponentDescriptor(
            name = CLOCK,
            initializerClass = "ir.tapsell.mediation.clock.ClockInitializer",
            dependencies = listOf(CORE)
        ),
        ComponentDescriptor(
            name = SESSION,
            initializerClass = "ir.tapsell.mediation.session.SessionInitializer",
            dependencies = listOf(CORE, SENTRY)
        ),
        ComponentDescriptor(
            name = MEDIATOR,
            initializerClass = "ir.tapsell.mediation.MediatorInitializer",
            dependencies = listOf(CORE, SENTRY)
        ),
    )


    fun <T : TapsellModuleComponent> getComponent(componentClass: Class<T>): T? {
        // The safe cast returns null both when nothing is registered and when the stored instance
        // is not a T.
        return _components[componentClass] as? T
    }

    fun <T : TapsellModuleComponent> requireComponent(componentClass: Class<T>): T {
        return getComponent(componentClass) ?: run {
            // Matches the class's canonical name against the initializer class strings. A name is
            // found only when the requested class is one of those initializers; any other class
            // falls back to the "Undetected component" text.
            val componentName = TAPSELL_COMPONENTS
                .find { it.initializerClass == componentClass.canonicalName }?.name
                ?: "Undetected component: $componentClass"
            throw ComponentNotAvailableException(componentName)
        }
    }

    fun <T : TapsellModuleComponent> getComponentByName(componentName: String): T? {
        return _namedComponents[componentName] as? T
    }

    fun registerComponent(
        name: String,
        componentClass: Class<out TapsellModuleComponent>,
        component: TapsellModuleComponent
    ) {
        // Registering again under the same class or name replaces the earlier instance.
        _components[componentClass] = component
        _namedComponents[name] = component
    }

    fun registerPlatform(name: String) {
        setPlatform(name)
    }
}
