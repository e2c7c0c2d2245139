/*
 * A consent state with helpers that act only when the user made an explicit choice.
 */
package ir.tapsell.gdpr

enum class UserConsentStatus(val value: Boolean? = null) {
    APPROVED(true),
    REJECTED(false),
    UNKNOWN(null);

    companion object {
        /**
         * Looks up by ordinal, so 2 gives UNKNOWN and 3 throws.
         */
        fun fromInt(value: Int) = values()[value]
    }

    fun isUnknown() = this == UNKNOWN

    fun ifSelectedByUser(action: (Boolean) -> Unit) = value?.let(action)

    inline fun ifSelectedByUserStatus(action: (UserConsentStatus) -> Unit) {
        if (isUnknown()) return
        action(this)
    }

}
