/*
 * Keeps a set in memory and persists it as a JSON array under one preference key. Contents load
 * lazily from storage on first access. Each mutating call marks the set dirty and signals the
 * storage's save debouncer, and write later serializes the whole set into the supplied editor only
 * while it is dirty. Reads, size checks and iteration go straight to the in-memory set.
 */
package ir.tapsell.mediation.core.internal

import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

@Suppress("UNCHECKED_CAST")
internal class PersistedJsonSet<T>(
    private val storage: TapsellStorage,
    val preferenceKey: String,
    val valueType: Class<T>,
) : PersistedSet<T>, PreferencesEditorWriter {

    /**
     * Loaded on first use, so constructing the set does not read storage.
     */
    private val items by lazy { initItems() }
    val adapter: Lazy<JsonAdapter<List<T>>> = lazy {
        val type = Types.newParameterizedType(MutableList::class.java, valueType)
        storage.moshi.adapter<List<T>>(type)
    }
    /**
     * Set by save and cleared by write, so a write with no pending change leaves the editor
     * untouched.
     */
    private var dirty = false

    override fun write(editor: SharedPreferences.Editor) {
        if (dirty) {
            editor.putString(preferenceKey, adapter.value.toJson(items.toList()))
            dirty = false
        }
    }

    override fun save() {
        dirty = true
        storage.saveDebouncer.accept(true)
    }

    override fun add(element: T): Boolean {
        // save runs even when add returns false, so adding a duplicate still marks the set dirty
        // and signals the debouncer.
        return items.add(element).also {
            save()
        }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        return items.addAll(elements).also {
            save()
        }
    }

    override fun clear() {
        return items.clear().also {
            save()
        }
    }

    override fun iterator(): MutableIterator<T> {
        return items.iterator()
    }

    override fun remove(element: T): Boolean {
        return items.remove(element).also {
            save()
        }
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        // The argument is copied into a set before removal; retainAll below does the same.
        return items.removeAll(elements.toSet()).also {
            save()
        }
    }

    override fun retainAll(elements: Collection<T>): Boolean {
        return items.retainAll(elements.toSet()).also {
            save()
        }
    }

    override val size: Int
        get() = items.size

    private fun initItems(): MutableSet<T> {
        val string = storage.getString(preferenceKey, null)
        if (string != null) {
            // Duplicates collapse: a stored String list ["a","a","b"] loads as the two-element set
            // {a, b}. A null parse result, like an absent key, yields an empty set.
            return adapter.value.fromJson(string)?.toMutableSet() ?: mutableSetOf<T>()
        }
        return mutableSetOf()
    }

    override fun contains(element: T): Boolean {
        return items.contains(element)
    }

    override fun containsAll(elements: Collection<T>): Boolean {
        return items.containsAll(elements)
    }

    override fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    override fun toString(): String {
        return items.toString()
    }

}
