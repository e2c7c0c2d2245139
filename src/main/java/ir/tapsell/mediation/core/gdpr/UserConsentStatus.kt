/*
 * Three-state user consent, each carrying a nullable Boolean; both helpers run their callback only
 * when the user actually chose.
 */
package ir.tapsell.mediation.core.gdpr

enum class UserConsentStatus(val value: Boolean? = null) {
    APPROVED(true),
    REJECTED(false),
    UNKNOWN(null);

    fun isUnknown() = this == UNKNOWN


    fun ifSelectedByUser(action: (Boolean) -> Unit): Unit? {
        return value?.let(action)
    }

    inline fun ifSelectedByUser(action: (UserConsentStatus) -> Unit) {
        if (isUnknown()) return
        action(this)
    }

    companion object {
        fun fromInt(value: Int): UserConsentStatus {
            // Looks up by ordinal, so only 0 to 2 are valid; any other value throws.
            return entries[value]
        }
    }
}
