package ir.tapsell.mediation.core.internal

internal class StorageCommitter(private val storage: TapsellStorage) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        val editor = storage.sharedPreferences.edit()

        for (item in storage.stores.values) {
            item.write(editor)
        }

        storage.dirtyValues.forEach {
            // Types other than these five are skipped silently.
            when (val value = it.value) {
                is String -> editor.putString(it.key, value)
                is Int -> editor.putInt(it.key, value)
                is Long -> editor.putLong(it.key, value)
                is Boolean -> editor.putBoolean(it.key, value)
                is Float -> editor.putFloat(it.key, value)
            }
        }

        // Removals run after the puts, so a key both set and removed ends up absent.
        storage.removedValues.forEach {
            editor.remove(it)
        }

        editor.apply()

        storage.dirtyValues.clear()
        storage.removedValues.clear()
    }
}
