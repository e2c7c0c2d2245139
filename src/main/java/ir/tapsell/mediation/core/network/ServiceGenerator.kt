/*
 * Builds a new Retrofit on each call but reuses the one OkHttpClient, so every service shares its
 * interceptors and connection pool.
 */
package ir.tapsell.mediation.core.network

import ir.tapsell.mediation.core.moshi.TapsellMoshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds Retrofit services over the shared OkHttpClient, converting bodies with TapsellMoshi's Moshi.
 */
class ServiceGenerator(private val okHttpClient: OkHttpClient) {
    /**
     * Retrofit's builder rejects a baseUrl without a trailing slash, and paths such as sdk/config
     * resolve against it.
     */
    fun <T> createService(baseUrl: String, serviceClass: Class<T>, moshi: TapsellMoshi): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi.moshi))
            .build()
            .create(serviceClass)
}
