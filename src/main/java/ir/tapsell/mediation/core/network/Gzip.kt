package ir.tapsell.mediation.core.network

/**
 * Marks a Retrofit method whose request body GzipInterceptor sends gzip-compressed.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Gzip
