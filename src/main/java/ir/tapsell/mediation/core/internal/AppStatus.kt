/*
 * A two-state app activation flag that can be decoded from an int code or its exact enum name;
 * IN_ACTIVE is the disabled state.
 */
package ir.tapsell.mediation.core.internal

enum class AppStatus {
    ACTIVE, IN_ACTIVE;

    fun isDisabled(): Boolean = this == IN_ACTIVE

    companion object {
        fun fromInt(value: Int): AppStatus {
            return when (value) {
                0 -> ACTIVE
                1 -> IN_ACTIVE
                else -> throw IllegalArgumentException("Unknown AppStatus value: $value")
            }
        }
        /**
         * Matching is case-sensitive, unlike Platform.fromString, and unknown strings throw rather
         * than fall back to a default.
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
