/*
 * Marks a module's component graph, the type TapsellInternals registers and looks up.
 */
package ir.tapsell.mediation.core.internal.init

interface TapsellModuleComponent
