package ir.tapsell.core.gdpr

import ir.tapsell.core.gdpr.UserConsentStatus.APPROVED
import ir.tapsell.core.gdpr.UserConsentStatus.REJECTED
import ir.tapsell.core.gdpr.UserConsentStatus.UNKNOWN

/**
 * Holds state in memory for the process only, starting as UNKNOWN consent, SDK consent true and an
 * empty installation source.
 */
internal object PrivacySettingsProvider {

    var userConsentStatus = UNKNOWN
        private set
    var sdkConsentStatus: Boolean = true
        private set
    var installationSource: String = ""
        private set

    /**
     * Registers the user's consent status.
     *
     * @param approvedByUser Represents user's consent status.
     */
    fun registerUserConsentStatus(approvedByUser: Boolean): UserConsentStatus {
        userConsentStatus = if (approvedByUser) APPROVED else REJECTED
        return userConsentStatus
    }

    /**
     * Registers the SDK's consent status.
     *
     * @param approvedBySdk SDK's consent status.
     */
    fun registerSdkConsentStatus(approvedBySdk: Boolean) {
        sdkConsentStatus = approvedBySdk
    }

    fun registerInstallationSource(source: String) {
        installationSource = source
    }

    /**
     * Checks whether the user has given the consent to use personal data.
     *
     * @return Returns:
     * - true if the user has explicitly approved
     * - false if the user has explicitly rejected
     * - otherwise false if the installation was from the Google Play store, true if not.
     */
    fun isUserConsentApproved(): Boolean = when (userConsentStatus) {
        APPROVED -> true
        REJECTED -> false
        // "com.android.vending" is the Play Store installer. Any other source, including an empty
        // one, counts as approved.
        UNKNOWN -> installationSource != "com.android.vending"
    }
}
