/*
 * Keeps a list persisted as one JSON string under a preference key and loads it lazily on first
 * access. Each mutating method shown changes the in-memory list, marks it dirty and signals the
 * storage's save debouncer, while reads go straight to the list. The write method, given a
 * SharedPreferences editor, serializes the list only when dirty and then clears the flag.
 */
package ir.tapsell.mediation.core.internal

import android.content.SharedPreferences
import com.squareup.moshi.Types
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.log.Tlog

internal class StoredList(
    private val storage: TapsellStorage,
    private val preferenceKey: String,
    private val valueType: Class<*>
) : PersistedList<Any>, PreferencesEditorWriter {
    /**
     * Set by save and cleared by write, so an unchanged list is not serialized again on each
     * commit.
     */
    private var dirty: Boolean = false

    /**
     * Built for a List of valueType, so elements decode as that class rather than as generic JSON
     * values.
     */
    private val adapter by lazy {
        val type =
            Types.newParameterizedType(MutableList::class.java, valueType)
        storage.moshi.adapter<List<Any>>(type)
    }

    /**
     * Decoded once on first use. A missing key, a null decode result or a logged decoding error
     * starts the list empty.
     */
    private val list: MutableList<Any> by lazy {
        storage.sharedPreferences.getString(preferenceKey, null)?.let {
            try {
                return@lazy adapter.fromJson(it)?.toMutableList() ?: mutableListOf()
            } catch (e: Exception) {
                Tlog.error(LogTag.T_UTILS, e)
            }
        }
        mutableListOf()
    }

    /**
     * Serializes a copy of the list, so the editor receives a fixed snapshot.
     */
    override fun write(editor: SharedPreferences.Editor) {
        if (dirty) {
            editor.putString(
                preferenceKey,
                adapter.toJson(list.toList())
            )
            dirty = false
        }
    }

    /**
     * Dirty is set before the debouncer is signalled, so a save that it runs writes this change.
     */
    override fun save() {
        dirty = true
        storage.saveDebouncer.accept(true)
    }

    override val size: Int
        get() = list.size

    override fun add(element: Any): Boolean = list.add(element).also {
        save()
    }

    /**
     * Unlike the other adders, this one returns Unit and calls save after the insert.
     */
    override fun add(index: Int, element: Any) = list.add(index, element).let { save() }

    override fun addAll(index: Int, elements: Collection<Any>): Boolean =
        list.addAll(index, elements).also {
            save()
        }

    override fun addAll(elements: Collection<Any>): Boolean = list.addAll(elements).also {
        save()
    }

    override fun clear() = list.clear().also {
        save()
    }

    /**
     * Save runs even when nothing matched, so a call with no effect still marks the list dirty and
     * causes a rewrite.
     */
    override fun remove(element: Any): Boolean = list.remove(element).also {
        save()
    }

    override fun removeAll(elements: Collection<Any>): Boolean = list.removeAll(elements).also {
        save()
    }

    override fun retainAll(elements: Collection<Any>): Boolean = list.retainAll(elements).also {
        save()
    }

    override fun set(index: Int, element: Any): Any = list.set(index, element).also {
        save()
    }

    override fun contains(element: Any): Boolean = list.contains(element)

    override fun containsAll(elements: Collection<Any>): Boolean = list.containsAll(elements)

    override fun get(index: Int): Any = list[index]

    override fun indexOf(element: Any): Int = list.indexOf(element)

    override fun isEmpty(): Boolean = list.isEmpty()

    /**
     * Changes made through returned iterators or through subList reach the list but do not call
     * save. They are written only after some other change marks the list dirty.
     */
    override fun iterator(): MutableIterator<Any> = list.iterator()

    override fun lastIndexOf(element: Any): Int = list.lastIndexOf(element)

    override fun listIterator(): MutableListIterator<Any> = list.listIterator()

    override fun listIterator(index: Int): MutableListIterator<Any> = list.listIterator(index)

    override fun removeAt(index: Int): Any = list.removeAt(index).also {
        save()
    }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<Any> =
        list.subList(fromIndex, toIndex)

    override fun toString(): String {
        return list.toString()
    }
}
