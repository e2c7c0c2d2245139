package ir.tapsell.mediation.core.internal

/**
 * Marks a Retrofit method whose response MockResponseInterceptor replaces with the app asset
 * [assetsName], served with status [code]; a blank name keeps the network response.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockData(val assetsName: String = "", val code: Int = 200)
