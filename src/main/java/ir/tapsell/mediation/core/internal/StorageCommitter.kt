/*
 * Flushes pending storage changes through one SharedPreferences editor. Each registered store
 * writes its own state, loose dirty values are put by type, removed keys are deleted, and apply
 * saves asynchronously.
 */
package ir.tapsell.mediation.core.internal

internal class StorageCommitter(private val storage: TapsellStorage) : (Boolean) -> Unit {
    override fun invoke(saveRequested: Boolean) {
        val editor = storage.sharedPreferences.edit()
        // What this commit writes; a value put or removed meanwhile stays pending for the next.
        val dirtyValues = storage.dirtyValues.toMap()
        val removedValues = storage.removedValues.toList()

        for (item in storage.stores.values) {
            item.write(editor)
        }

        dirtyValues.forEach {
            // A value of any type other than these five is written nowhere but is still cleared
            // from dirtyValues afterwards.
            when (val value = it.value) {
                is String -> editor.putString(it.key, value)
                is Int -> editor.putInt(it.key, value)
                is Long -> editor.putLong(it.key, value)
                is Boolean -> editor.putBoolean(it.key, value)
                is Float -> editor.putFloat(it.key, value)
            }
        }

        removedValues.forEach {
            editor.remove(it)
        }

        editor.apply()

        // The two-argument remove clears a key only if it still holds the committed value, so a
        // newer put to the same key stays dirty.
        dirtyValues.forEach { storage.dirtyValues.remove(it.key, it.value) }
        storage.removedValues.removeAll(removedValues)
    }
}
