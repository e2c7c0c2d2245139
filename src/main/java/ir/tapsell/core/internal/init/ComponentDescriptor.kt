/*
 * Describes a component by name, initializer class, dependency names and optional GDPR class.
 */
package ir.tapsell.core.internal.init

open class ComponentDescriptor(
    val name: String,
    val initializerClass: String,
    val dependencies: List<String> = emptyList(),
    val gdprClass: String? = null
)
