/*
 * Fixes the build environment at BETA, so development() returns false.
 */
@file:JvmName("EnvironmentKt")

package ir.tapsell.mediation.core.internal

fun environment(): Environment = Environment.BETA
fun development() = environment() == Environment.DEVELOPMENT
