/*
 * Enqueues a Retrofit call and routes the outcome to two lambdas: a successful response with a
 * body goes to onResponse, and an error code or transport failure goes to onFailure.
 */
package ir.tapsell.core.utils.common

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun <T> Call<T>.callBy(
    onResponse: (T) -> Unit,
    onFailure: (Throwable) -> Unit
) {
    this.enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                // A successful response with a null body calls neither callback.
                response.body()?.let { onResponse(it) }
            } else {
                onFailure(NetworkFailureResponseException(response.code(), response.message()))
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            onFailure(t)
        }
    })
}
