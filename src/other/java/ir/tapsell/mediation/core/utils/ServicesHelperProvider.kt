/*
 * Lazily builds one GoogleServicesHelper and caches it in a companion field, filling the
 * application-context and ApplicationInfoHelper holders first if they are empty. The context comes
 * from AppComponentHolder the first time, and later calls reuse the cached helper.
 */
package ir.tapsell.mediation.core.utils

import ir.tapsell.mediation.core.di.AppComponentHolder
import ir.tapsell.mediation.core.di.ApplicationContextHolder
import ir.tapsell.mediation.core.utils.common.di.Provider

internal abstract class ServicesHelperProvider : Provider {

    companion object {
        private var cachedGoogleServicesHelper: GoogleServicesHelper? = null

        fun googleServicesHelper(): GoogleServicesHelper {

            if (cachedGoogleServicesHelper == null) {
                // The application context is taken from the app component once and kept in its holder
                if (ApplicationContextHolder.instance == null) {
                    ApplicationContextHolder.instance = AppComponentHolder.instance.context
                }
                // The assertion holds because the branch above fills the holder when it was empty.
                val context = ApplicationContextHolder.instance!!
                if (ApplicationInfoHelperHolder.instance == null) {
                    if (ApplicationContextHolder.instance == null) {
                        ApplicationContextHolder.instance = AppComponentHolder.instance.context
                    }
                    // Built from the same held context, so the ApplicationInfoHelper and the
                    // GoogleServicesHelper share one context object.
                    ApplicationInfoHelperHolder.instance = ApplicationInfoHelper(
                        context = ApplicationContextHolder.instance!!,
                    )
                }
                val applicationInfoHelper = ApplicationInfoHelperHolder.instance!!

                cachedGoogleServicesHelper = GoogleServicesHelper(context, applicationInfoHelper)
            }

            return cachedGoogleServicesHelper!!
        }
    }
}
