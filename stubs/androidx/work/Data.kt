// Stand-in for androidx.work.Data (WorkManager library): a worker's input key-value pairs.
package androidx.work

class Data private constructor(private val values: Map<String, Any?>) {

    fun getInt(key: String, defaultValue: Int): Int = values[key] as? Int ?: defaultValue

    fun getString(key: String): String? = values[key] as? String

    class Builder {
        private val values = HashMap<String, Any?>()

        fun put(key: String, value: Any?): Builder {
            // Arrays of these types, which the WorkManager library also accepts, are rejected
            // here.
            require(value == null || value is Boolean || value is Number || value is String) {
                "Key $key has invalid type ${value!!::class.java}"
            }
            values[key] = value
            return this
        }

        fun build(): Data = Data(HashMap(values))
    }

    companion object {
        @JvmField
        val EMPTY = Builder().build()
    }
}
