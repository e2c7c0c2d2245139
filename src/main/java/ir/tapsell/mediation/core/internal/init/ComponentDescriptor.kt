/*
 * Names a component, its initializer class, the names of the components it needs and an optional
 * privacy class.
 */
package ir.tapsell.mediation.core.internal.init

open class ComponentDescriptor(
    val name: String,
    val initializerClass: String,
    val dependencies: List<String> = emptyList(),
    val gdprClass: String? = null
)
