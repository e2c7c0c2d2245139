/*
 * Holds process-wide privacy state in a singleton: the user's consent choice, an SDK consent flag
 * and the app's installation source. Each register call overwrites its value, and the consent
 * check reads them together.
 */
package ir.tapsell.mediation.core.gdpr

object PrivacySettingsProvider {
    var userConsentStatus: UserConsentStatus = UserConsentStatus.UNKNOWN
        private set
    var sdkConsentStatus: Boolean = true
        private set
    var installationSource: String = ""
        private set

    fun registerUserConsentStatus(consent: Boolean): UserConsentStatus {
        userConsentStatus =
            if (consent) UserConsentStatus.APPROVED else UserConsentStatus.REJECTED
        return userConsentStatus
    }

    fun registerSdkConsentStatus(consent: Boolean) {
        sdkConsentStatus = consent
    }

    fun registerInstallationSource(source: String) {
        installationSource = source
    }

    fun isUserConsentApproved(): Boolean {
        return when (userConsentStatus) {
            UserConsentStatus.APPROVED -> true
            UserConsentStatus.REJECTED -> false
            UserConsentStatus.UNKNOWN -> {
                // With no user choice yet, consent counts as approved unless the installation
                // source is the Play Store installer package.
                installationSource != "com.android.vending"
            }
        }
    }
}
