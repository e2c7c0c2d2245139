package ir.tapsell.mediation.core.network

/**
 * On a Retrofit method (or as a request tag), AnnotatedHeaderInterceptor adds only the standard
 * headers listed in [only]; none when it is empty.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class NoStandardHeaders(val only: Array<Info> = []) {
    enum class Info { SdkVersion, Platform, UserId }
}
