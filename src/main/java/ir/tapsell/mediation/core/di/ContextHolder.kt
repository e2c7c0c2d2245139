/*
 * Wraps an Android Context in an object that exposes it as a read-only property.
 */
package ir.tapsell.mediation.core.di

import android.content.Context

class ContextHolder(val context: Context)
