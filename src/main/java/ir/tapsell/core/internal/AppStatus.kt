/*
 * App status is either active or inactive, parsed from the integer codes 0 and 1 or from the exact
 * uppercase names; any other input throws IllegalArgumentException.
 */
package ir.tapsell.core.internal

enum class AppStatus {
    ACTIVE,
    IN_ACTIVE;

    fun isDisabled() = this == IN_ACTIVE


    companion object {
        fun fromInt(value: Int): AppStatus {
            return when (value) {
                0 -> ACTIVE
                1 -> IN_ACTIVE
                else -> throw IllegalArgumentException("Unknown AppStatus value: $value")
            }
        }

        /**
         * Matching is case-sensitive, so "active" throws.
         */
        fun fromString(value: String): AppStatus {
            return when (value) {
                "ACTIVE" -> ACTIVE
                "IN_ACTIVE" -> IN_ACTIVE
                else -> throw IllegalArgumentException("Unknown AppStatus value: $value")
            }
        }
    }
}
