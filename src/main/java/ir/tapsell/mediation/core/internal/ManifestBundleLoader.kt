/*
 * Loads the app's manifest meta-data bundle, or null when it has none.
 */
package ir.tapsell.mediation.core.internal

import android.os.Bundle
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper

internal class ManifestBundleLoader(private val applicationInfoHelper: ApplicationInfoHelper) : () -> Bundle? {
    override fun invoke(): Bundle? = applicationInfoHelper.getManifestMetaData()
}
