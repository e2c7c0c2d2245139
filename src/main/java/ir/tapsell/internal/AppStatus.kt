/*
 * Models whether the app is active or inactive, decoding either an integer code or an exact
 * constant name and rejecting anything else.
 */
package ir.tapsell.internal

enum class AppStatus {
    ACTIVE,
    IN_ACTIVE;

    companion object {
        fun fromInt(value: Int): AppStatus {
            return when (value) {
                0 -> AppStatus.ACTIVE
                1 -> AppStatus.IN_ACTIVE
                else -> throw IllegalArgumentException("Unknown AppStatus value: $value")
            }
        }

        /**
         * Matching is case-sensitive, so "active" throws while "ACTIVE" succeeds.
         */
        fun fromString(value: String): AppStatus {
            return when (value) {
                ACTIVE.name -> ACTIVE
                IN_ACTIVE.name -> IN_ACTIVE
                else -> throw IllegalArgumentException("Unknown AppStatus value: $value")
            }
        }
    }

    fun isDisabled() = this == IN_ACTIVE
}
