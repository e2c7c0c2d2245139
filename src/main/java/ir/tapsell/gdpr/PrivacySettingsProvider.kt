package ir.tapsell.gdpr

/**
 * User consent status
 *      if explicitly approved: APPROVED
 *      if explicitly rejected: REJECTED
 *      if not chose any: UNKNOWN
 *
 * Installer Package name from Application Info
 *      com.android.vending means it is downloaded and installed on device from google play store, null mean nothing.
 */
object PrivacySettingsProvider {
    var userConsentStatus: UserConsentStatus = UserConsentStatus.UNKNOWN
        private set
    /**
     * Defaults to true and is not consulted by isUserConsentApproved.
     */
    var sdkConsentStatus: Boolean = true
        private set
    /**
     * Stays empty until registerInstallationSource runs; empty counts as not the Play store, so
     * consent is treated as approved.
     */
    var installationSource: String = ""
        private set

    fun registerUserConsentStatus(consent: Boolean): UserConsentStatus {
        this.userConsentStatus = if (consent) UserConsentStatus.APPROVED else UserConsentStatus.REJECTED
        return this.userConsentStatus
    }

    fun registerSdkConsentStatus(consent: Boolean) {
        this.sdkConsentStatus = consent
    }

    fun registerInstallationSource(source: String) {
        this.installationSource = source
    }

    /**
     * Returns false only for a "com.android.vending" installation where the user has not
     * explicitly approved.
     */
    internal fun isUserConsentApproved(): Boolean {
        if (userConsentStatus == UserConsentStatus.APPROVED) {
            return true
        }

        // User has not explicitly accepted, but it's not google play store.
        if (installationSource != "com.android.vending") {
            return true
        }

        // User explicitly rejected or not chose any and it's google play installation
        if (userConsentStatus == UserConsentStatus.REJECTED || userConsentStatus == UserConsentStatus.UNKNOWN) {
            return false
        }
        return true
    }
}
