package ir.tapsell.core.gdpr

/**
 * Represents the consent status selected by the user.
 * Available methods:
 *      - [isUnknown]
 *      - [ifSelectedByUser]: Used to only perform an action if the user selected an option.
 */
enum class UserConsentStatus(val value: Boolean? = null) {
    APPROVED(true),
    REJECTED(false),
    UNKNOWN(null);

    /**
     * Whether user has selected an option yet.
     * @return true if user has not selected an option
     */
    fun isUnknown(): Boolean {
        return this == UNKNOWN
    }

    /**
     * Does nothing and returns null for UNKNOWN, whose value is null.
     */
    inline fun ifSelectedByUser(action: (Boolean) -> Unit) = value?.let(action)

    inline fun ifSelectedByUser(action: (UserConsentStatus) -> Unit) {
        if (isUnknown()) return
        action(this)
    }

    companion object {
        fun fromInt(userConsent: Int): UserConsentStatus {
            // Maps by declaration order, so 0 is APPROVED, 1 is REJECTED and 2 is UNKNOWN. Any
            // other value throws ArrayIndexOutOfBoundsException, and reordering the constants
            // changes the mapping.
            return entries.toTypedArray()[userConsent]
        }
    }
}
